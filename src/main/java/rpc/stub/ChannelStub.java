package rpc.stub;

import com.google.common.base.Preconditions;

import io.grpc.CallCredentials;
import io.grpc.CallOptions;
import io.grpc.Channel;

import java.util.concurrent.Executor;

/**
 * Stubs are immutable. Each with* method builds a new stub through newInstance and leaves this one
 * unchanged.
 */
public abstract class ChannelStub<S extends ChannelStub<S>> {
  private final Channel channel;
  private final CallOptions callOptions;

  protected ChannelStub(Channel channel, CallOptions callOptions) {
    // A null channel or null options fails here with a NullPointerException that names the
    // argument.
    this.channel = Preconditions.checkNotNull(channel, "channel");
    this.callOptions = Preconditions.checkNotNull(callOptions, "callOptions");
  }

  /**
   * Subclasses should implement this to create a new instance of the subclass stub.
   */
  protected abstract S newInstance(Channel channel, CallOptions callOptions);

  /**
   * Returns the call options used by the stub.
   */
  public final CallOptions getCallOptions() {
    return callOptions;
  }

  /**
   * Returns a new stub with the given credentials.
   */
  public final S withCallCredentials(CallCredentials credentials) {
    // The new stub shares the same channel; only its call options differ.
    return newInstance(channel, callOptions.withCallCredentials(credentials));
  }

  /**
   * Returns a new stub with the given executor.
   */
  public final S withExecutor(Executor executor) {
    return newInstance(channel, callOptions.withExecutor(executor));
  }

  /**
   * Factory class for creating a stub of the specified type
   *
   * @param <T> The exact type of stub
   */
  public interface Factory<T extends ChannelStub<T>> {
    /**
     * Creates a new instance of the given {@link ChannelStub} subclass.
     */
    T create(Channel channel, CallOptions callOptions);
  }
}
