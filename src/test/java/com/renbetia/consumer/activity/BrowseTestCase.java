package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.Merchant;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the browse tests do as a user: start the app, switch tabs, read lists, scroll to a list's end.
 */
public abstract class BrowseTestCase extends ScreenTestCase {
	protected static final int[] TAB_BUTTONS = {R.id.mRadioBtnHome, R.id.mRadioBtnCategory, R.id.mRadioBtnIM,
			R.id.mRadioBtnNeighborhood, R.id.mRadioBtnPersonalInfo};
	private static final int[] TAB_TAGS = {R.string.tab_home, R.string.tab_category, R.string.tab_im,
			R.string.tab_neighborhood, R.string.tab_personal_info};

	/** Starts the app and waits until the home tab's lists are in. */
	protected static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> count(main, R.id.screen_content) > 0 && count(main, R.id.mGridViewNBLanguage) > 0
				&& count(main, R.id.mListViewHighQualityMerchants) > 0);
		return main;
	}

	/** Taps a tab and returns its fragment's view. */
	protected static View showTab(MainActivity main, int tab) {
		main.findViewById(TAB_BUTTONS[tab]).performClick();
		idle();
		return tabFragment(main, tab).getView();
	}

	protected static Fragment tabFragment(MainActivity main, int tab) {
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(TAB_TAGS[tab]));
	}

	/** Only the fragment of the tab is shown. */
	protected static void assertShown(MainActivity main, int tab) {
		for (int i = 0; i < TAB_TAGS.length; i++) {
			assertEquals(main.getString(TAB_TAGS[i]), i != tab, tabFragment(main, i).isHidden());
		}
	}

	protected static int count(Activity activity, int id) {
		return count(activity.getWindow().getDecorView(), id);
	}

	protected static int count(View parent, int id) {
		View view = parent.findViewById(id);
		return view instanceof AdapterView ? ((AdapterView<?>) view).getCount() : ((ViewPager) view).getAdapter().getCount();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The names of the merchants the list holds. */
	protected static List<String> names(View parent) {
		ListView list = (ListView) parent.findViewById(R.id.mListViewMerchantsList);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Merchant) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	protected static List<String> names(Activity activity) {
		return names(activity.getWindow().getDecorView());
	}

	/** The dialog fragment the screen shows under the tag. */
	protected static View dialog(FragmentActivity activity, String tag) {
		idle();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
