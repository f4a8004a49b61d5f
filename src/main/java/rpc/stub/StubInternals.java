/*
 * Holds shared stub settings: an environment switch and the call-option key that records which
 * kind of stub made a call.
 */
package rpc.stub;

import com.google.common.base.Strings;

import io.grpc.CallOptions;

import java.util.logging.Logger;

public final class StubInternals {
	private static final Logger logger = Logger.getLogger(StubInternals.class.getName());

	/**
	 * True only when the variable parses as true ignoring case; unset or empty gives false.
	 */
	static boolean rejectRunnable = Strings.isNullOrEmpty(
			System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE")) ? false : Boolean.parseBoolean(
					System.getenv("GRPC_CLIENT_CALL_REJECT_RUNNABLE")
					);

	/**
	 * BaseAsyncStub stores ASYNC under this key.
	 */
	static final CallOptions.Key<StubType> stubTypeKey = CallOptions.Key.create("internal-stub-type");

	private StubInternals() {}

	/**
	 * Kind of stub, stored in the call options.
	 */
	enum StubType {
		BLOCKING, FUTURE, ASYNC
	}
}
