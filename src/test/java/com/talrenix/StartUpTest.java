package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talrenix.config.AppConfig;
import com.talrenix.danaboxhd.R;
import com.talrenix.view.FrmSplash;
import com.talrenix.view.HomeMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartUpTest extends AppTestCase {

	@Test
	public void splashAsksForAccountFetchesConfigAndOpensHome() {
		AppConfig.accountEmail = "";
		FrmSplash splash = Robolectric.buildActivity(FrmSplash.class).setup().get();
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.txtversion)).getText().toString());
		ShadowActivity shadow = shadowOf(splash);
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(1000, chooser.requestCode);
		shadow.receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann@example.com"));
		waitFor(() -> splash.isFinishing());
		Intent next = shadow.getNextStartedActivity();
		assertEquals(HomeMain.class.getName(), next.getComponent().getClassName());
		assertEquals("support@danabox.example", AppConfig.contactEmail);
		assertEquals("ann@example.com", splash.getSharedPreferences("MAIL", 0).getString("user_mail", null));
		assertNotNull(splash.getSharedPreferences("domain", 0).getString("use_domain", null));
	}
}
