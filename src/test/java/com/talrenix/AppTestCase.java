/*
 * Base for the Robolectric tests: before each test it restores AppConfig's public fields from a
 * snapshot, sets an account and starts a new ApiServer, which is stopped after. The helpers run
 * the main looper, either once or until a condition holds.
 */
package com.talrenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrenix.api.ApiServer;
import com.talrenix.config.ApiConfig;
import com.talrenix.config.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the stub API server for each test and puts AppConfig back to its defaults. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private static final Map<Field, Object> DEFAULTS = new HashMap<Field, Object>();
	static {
		// Snapshot of every public non-final field, read as static, taken once when this class
		// initializes; values tests set later are undone in startServer.
		for (Field field : AppConfig.class.getFields())
			try {
				if (!Modifier.isFinal(field.getModifiers()))
					DEFAULTS.put(field, field.get(null));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
	}

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		// ApiConfig is not in the snapshot, but apiUrl is pointed at the new server below, which
		// undoes tests that redirect it.
		for (Map.Entry<Field, Object> entry : DEFAULTS.entrySet())
			entry.getKey().set(null, entry.getValue());
		AppConfig.accountEmail = "viewer@example.com";
		server = new ApiServer(0);
		ApiConfig.apiUrl = server.url;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The name of each item in a grid or list, in order. */
	public static java.util.List<String> names(android.widget.AdapterView<?> view) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++)
			names.add(view.getItemAtPosition(i).toString());
		return names;
	}

	public static void idle() {
		// Runs only what is already queued, so results that background threads post later need
		// waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until condition holds, while background requests go on. */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked only after an idle, for at most 2000 rounds with 5 ms sleeps,
		// about 10 seconds.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}
}
