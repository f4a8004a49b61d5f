/*
 * Tests BaseAsyncStub through a minimal subclass whose newInstance rebuilds it from a channel and
 * call options, backed by an in-process channel. The static factories must keep the options they
 * are given and mark them with the ASYNC stub type. The with-methods must return new stubs and
 * leave the original's options untouched. The constructor must reject nulls with the parameter's
 * name as the exception message.
 */
package rpc.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import io.grpc.CallCredentials;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.inprocess.InProcessChannelBuilder;

import java.util.concurrent.Executor;

import org.junit.Test;

public class StubTest {
    static final class TestStub extends BaseAsyncStub<TestStub> {
        TestStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected TestStub newInstance(Channel channel, CallOptions callOptions) {
            return new TestStub(channel, callOptions);
        }
    }

    private final ManagedChannel channel = InProcessChannelBuilder.forName("stub-test").build();

    @Test
    public void newStubWithOptionsKeepsOptionsAndSetsAsync() {
        CallOptions options = CallOptions.DEFAULT.withAuthority("conference.example");
        // TestStub::new fits the factory because its constructor takes the same (Channel,
        // CallOptions) pair.
        TestStub stub = BaseAsyncStub.newStubWithOptions(TestStub::new, channel, options);
        assertEquals("conference.example", stub.getCallOptions().getAuthority());
        assertEquals(StubInternals.StubType.ASYNC, stub.getCallOptions().getOption(StubInternals.stubTypeKey));
    }

    @Test
    public void withMethodsReturnNewStubsAndLeaveTheOriginal() {
        TestStub stub = BaseAsyncStub.newStub(TestStub::new, channel);
        // A direct executor; only its identity is checked, so it never has to run anything.
        Executor executor = Runnable::run;
        // Applies no metadata; like the executor, it is compared only by identity.
        CallCredentials credentials = new CallCredentials() {
            @Override
            public void applyRequestMetadata(RequestInfo info, Executor appExecutor, MetadataApplier applier) {}
        };
        TestStub withExecutor = stub.withExecutor(executor);
        TestStub withCredentials = stub.withCallCredentials(credentials);
        assertNotSame(stub, withExecutor);
        assertSame(executor, withExecutor.getCallOptions().getExecutor());
        assertSame(credentials, withCredentials.getCallOptions().getCredentials());
        // The original still has neither value, which shows both with-calls built separate
        // options.
        assertNull(stub.getCallOptions().getExecutor());
        assertNull(stub.getCallOptions().getCredentials());
    }

    @Test
    public void nullArgumentsFailNamingThem() {
        // The message must be exactly the parameter name, not a longer sentence.
        assertEquals("channel", assertThrows(NullPointerException.class,
            () -> new TestStub(null, CallOptions.DEFAULT)).getMessage());
        assertEquals("callOptions", assertThrows(NullPointerException.class,
            () -> new TestStub(channel, null)).getMessage());
    }
}
