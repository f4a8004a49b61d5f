package rpc.stub;

import io.grpc.CallOptions;
import io.grpc.Channel;

/**
 * Base for stubs whose call options carry the ASYNC stub type.
 */
public abstract class BaseAsyncStub<S extends BaseAsyncStub<S>> extends ChannelStub<S> {
  protected BaseAsyncStub(Channel channel, CallOptions callOptions) {
    super(channel, callOptions);
  }

  /**
   * Creates a new async stub with the default call options.
   */
  public static <T extends ChannelStub<T>> T newStub(
      ChannelStub.Factory<T> factory, Channel channel) {
    return newStubWithOptions(factory, channel, CallOptions.DEFAULT);
  }

  /**
   * Creates a new async stub with the given channel and options.
   */
  public static <T extends ChannelStub<T>> T newStubWithOptions(
      ChannelStub.Factory<T> factory, Channel channel, CallOptions callOptions) {
    // The other options are kept. Only the stub-type key is set, to ASYNC.
    return factory.create(
        channel, callOptions.withOption(StubInternals.stubTypeKey, StubInternals.StubType.ASYNC)
    );
  }
}
