/*
 * Shows how a BaseAsyncStub subclass is declared and derived. newInstance lets the base class
 * rebuild the same subclass with other CallOptions, and main prints the options of the first stub
 * and of one made with an executor. No call is made over the in-process channel.
 */
package examples;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ManagedChannel;
import io.grpc.inprocess.InProcessChannelBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rpc.stub.BaseAsyncStub;

/** Defines an async stub, creates it over an in-process channel, derives one with an executor. */
public final class StubExample {
    static final class AgendaStub extends BaseAsyncStub<AgendaStub> {
        AgendaStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected AgendaStub newInstance(Channel channel, CallOptions callOptions) {
            return new AgendaStub(channel, callOptions);
        }
    }

    public static void main(String[] args) {
        ManagedChannel channel = InProcessChannelBuilder.forName("agenda").build();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AgendaStub stub = BaseAsyncStub.newStub(AgendaStub::new, channel);
        AgendaStub withExecutor = stub.withExecutor(executor);
        System.out.println("stub:          " + stub.getCallOptions());
        System.out.println("with executor: " + withExecutor.getCallOptions());
        // shutdownNow on the channel does not wait for calls to end.
        executor.shutdown();
        channel.shutdownNow();
    }
}
