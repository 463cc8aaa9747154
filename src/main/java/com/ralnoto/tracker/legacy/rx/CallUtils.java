package com.ralnoto.tracker.legacy.rx;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class CallUtils {


	/**
	 * Makes a blocking synchronous call
	 * @param c Callable
	 * @param <R> Return type
	 * @return Result of the call, or null if the callable threw a checked exception
	 * @throws RuntimeException when the callable throws one whose cause is neither an HTTP nor an IO problem
	 * @throws IOException Expected on network issues
	 * @throws HttpException Expected on response errors
	 */

	public static <R> R callAndUnwrap(Callable<R> c) throws HttpException, IOException {
		// A RuntimeException wrapping an HttpException or IOException is rethrown as that cause.
		// Checked exceptions from the callable, even a bare IOException, are logged and give null.
		try {
			return c.call();
		} catch (RuntimeException e) {
			Throwable cause = e.getCause();
			if (cause instanceof HttpException) {
				throw ((HttpException) cause);
			} else if (cause instanceof IOException) {
				throw ((IOException)cause);
			}
			throw e;
		} catch (Exception e) {
			ErrorReporter.logException(e);
			return null;
		}
	}


	public static boolean isSuccessfulResponse(Response r) {
		// A null response counts as unsuccessful.
		return r != null && r.raw() != null && r.isSuccessful();
	}

	/**
	 * Tracked calls stay in the list after cancelAll; calls already cancelled are skipped.
	 */
	public static class CallCanceller {
		List<Call<?>> calls = new ArrayList<>();
		public void track(Call<?> call) {
			calls.add(call);
		}

		public void cancelAll() {
			for (Call<?> call : calls) {
				if (call != null && !call.isCanceled()) {
					call.cancel();
				}
			}
		}
	}


}
