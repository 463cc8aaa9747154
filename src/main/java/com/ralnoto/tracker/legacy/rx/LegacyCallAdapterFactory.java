/*
 * Supplies Retrofit call adapters for service methods whose return type is neither Call nor one of
 * the RxJava types. Such methods run the call synchronously on the calling thread and return the
 * response body directly. In stub mode, every return type gets a StubCallAdapter that never runs
 * the request.
 */
package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.Maybe;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.NoSuchElementException;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LegacyCallAdapterFactory extends CallAdapter.Factory {
	/**
	 * Set only by the constructor, and read on each get, to decide between stub and real adapters.
	 */
	private volatile boolean stubMode = false;

	private LegacyCallAdapterFactory(boolean stubMode) {
		this.stubMode = stubMode;
	}

	public static CallAdapter.Factory create(boolean stubMode) {
		return new LegacyCallAdapterFactory(stubMode);
	}

	@Nullable
	@Override
	public CallAdapter<Object, Object> get(@NonNull final Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
		Class<?> rawType = CallAdapter.Factory.getRawType(type);

		// Checked first, so stub mode also covers Call and the Rx types that are otherwise left to
		// other factories.
		if (stubMode) {
			ErrorReporter.logDebug("STUB adapters used. Check auth token");
			return new StubCallAdapter(type, rawType);
		}

		// Returning null tells Retrofit to ask the next factory, so these types are handled
		// elsewhere.
		if (rawType == Call.class || rawType == io.reactivex.Observable.class || rawType == io.reactivex.Single.class
			|| rawType == io.reactivex.Flowable.class || rawType == io.reactivex.Completable.class || rawType == Maybe.class) {
			return null;
		}

		return new CallAdapter<Object, Object>() {
			@Override
			@NonNull
			public Type responseType() {
				return type;
			}

			@NonNull
			@Override
			public Object adapt(@NonNull Call call) {
				Response response;
				try {
					// Blocks the current thread until the response arrives.
					response = call.execute();
				} catch (IOException e) {
					ErrorReporter.logDebug("LegacyCallAdapterFactory.adapt() " + e);
					// Wrapping in a RuntimeException lets the checked IOException pass through the
					// interface. CallUtils.callAndUnwrap rethrows such a cause as an IOException.
					throw new RuntimeException(e);
				}
				if (response.isSuccessful()) {
					if (response.body() != null) {
						return response.body();
					} else if (call.request().method().equalsIgnoreCase("DELETE")) {
						return new Object();
					}
				}
				ErrorReporter.logDebug("LegacyCallAdapterFactory.adapt() response unsuccessful");
				// Reached on a non-success status, or on a successful non-DELETE with a null body.
				// Either way, an HttpException is wrapped, for callAndUnwrap to rethrow.
				throw new RuntimeException(new HttpException(response));
			}
		};
	}

	/**
	 * Returns a failed or empty value of the declared type instead of performing the request.
	 */
	final static class StubCallAdapter implements CallAdapter<Object, Object> {
		private final Type type;
		private final Class<?> rawType;

		StubCallAdapter(final Type type, Class<?> rawType) {
			this.type = type;
			this.rawType = rawType;
		}

		@Override
		@NonNull
		public Type responseType() {
			return type;
		}

		@NonNull
		@Override
		public Object adapt(@NonNull Call call) {
			try {
				// Each Rx type gets an already-failed stream carrying NoSuchElementException, so
				// subscribers see an error without any network use.
				if (rawType == io.reactivex.Observable.class)
					return io.reactivex.Observable.error(new NoSuchElementException("Stub call adapter is used"));
				if (rawType == io.reactivex.Single.class)
					return io.reactivex.Single.error(new NoSuchElementException("Stub call adapter is used"));
				if (rawType == Maybe.class)
					return Maybe.error(new NoSuchElementException("Stub call adapter is used"));
				if (rawType == io.reactivex.Flowable.class)
					return io.reactivex.Flowable.error(new NoSuchElementException("Stub call adapter is used"));
				if (rawType == io.reactivex.Completable.class)
					return io.reactivex.Completable.error(new NoSuchElementException("Stub call adapter is used"));
				if (rawType == Call.class) {
					// A cancelled call fails with an IOException on execute or enqueue.
					call.cancel();
					return call;
				}
				// For other types, a new instance is built with the public no-argument
				// constructor. A type without one fails here, and the failure is logged and
				// rethrown wrapped.
				return rawType.getConstructor().newInstance();
			} catch (InstantiationException | InvocationTargetException | NoSuchMethodException |
					 IllegalAccessException e) {
				ErrorReporter.logException(e);
				throw new RuntimeException(e);
			}
		}
	}
}
