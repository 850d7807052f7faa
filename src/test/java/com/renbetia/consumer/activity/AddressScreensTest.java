/*
 * Drives the address list, add and edit screens against the stub server with a logged-in member.
 * pick taps an area field and polls the latest popup until its list holds the wanted title. It
 * then taps that row and checks that the field shows the title; position finds the row by
 * FilterCategory title. Areas are picked province, city, district. Picking another province or
 * city puts the levels below it back to the placeholder, and the save button refuses that. Saved
 * areas are checked as ids on the server's addresses rows.
 */
package com.renbetia.consumer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renbetia.consumer.R;
import com.renbetia.consumer.model.FilterCategory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The address jobs, each driven through its screens against the stub server.
 */
public class AddressScreensTest extends ScreenTestCase {

	@Before
	public void logIn() {
		storeLoggedInMember();
	}

	@Test
	public void addressListShowsTheMembersAddresses() {
		PersonalManagerAddrsActivity list = Robolectric.buildActivity(PersonalManagerAddrsActivity.class).setup().get();
		ListView addresses = list.findViewById(R.id.mListViewAddrs);
		// The list fills from a reply, so the wait is for both of the member's addresses to
		// arrive.
		waitFor(() -> addresses.getAdapter().getCount() == 2);
		// Calling getView with a null convertView builds row 0 directly, so its text can be read
		// without a layout pass.
		TextView detail = addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.mTextViewAddressDetail);
		assertEquals("北京 北京市 朝阳区望京西园三区305号楼", detail.getText().toString());
	}

	@Test
	public void addAddressWithTheAreaPickersRefusingAnEmptyField() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// The detail is left empty so that, once all three areas are picked, the save is refused
		// for that field only.
		fill(add, "父母家", "刘强", "13900001111", "");
		pick(add, R.id.mTextViewProvince, "广东省");
		pick(add, R.id.mTextViewCity, "广州市");
		pick(add, R.id.mTextViewDistrict, "天河区");
		click(add, R.id.mBtnUseAndSave);
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

		type(add, R.id.mEditTextAddrDetail, "体育西路1号");
		click(add, R.id.mBtnUseAndSave);
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Index 2 is the new row, after the member's two existing addresses.
		JSONObject added = server.rows("addresses").get(2);
		// The district is stored as an area id, not as the name that was picked.
		assertEquals("1965", added.optString("district"));
		assertEquals("体育西路1号", added.optString("detailed_address"));
	}

	@Test
	public void anotherProvinceClearsTheCityAndDistrict() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		fill(add, "父母家", "刘强", "13900001111", "体育西路1号");
		pick(add, R.id.mTextViewProvince, "北京");
		pick(add, R.id.mTextViewCity, "北京市");
		pick(add, R.id.mTextViewDistrict, "朝阳区");
		pick(add, R.id.mTextViewProvince, "广东省");
		// A new province after a full choice resets the city label to the placeholder.
		assertEquals("请选择", ((TextView) add.findViewById(R.id.mTextViewCity)).getText().toString());
		click(add, R.id.mBtnUseAndSave);
		// Saving is then refused for the missing city first.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

		pick(add, R.id.mTextViewCity, "广州市");
		// Picking the city likewise resets the district, so the next save is refused for the
		// district.
		assertEquals("请选择", ((TextView) add.findViewById(R.id.mTextViewDistrict)).getText().toString());
		click(add, R.id.mBtnUseAndSave);
		assertEquals("请选择区县", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void areaListWithTheServerUnreachableShowsTheConnectionError() {
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// Stopping the server before the province tap makes the area-list request fail, which must
		// show the connect_error dialog.
		server.stop();
		click(add, R.id.mTextViewProvince);
		waitFor(() -> text(R.string.connect_error).equals(dialogMessage()));
	}

	@Test
	public void addressFromTheListIsEditedThenDeleted() {
		PersonalManagerAddrsActivity list = Robolectric.buildActivity(PersonalManagerAddrsActivity.class).setup().get();
		ListView addresses = list.findViewById(R.id.mListViewAddrs);
		waitFor(() -> addresses.getAdapter().getCount() == 2);
		// performItemClick with a null view still reaches the list's item listener, which starts
		// the editor.
		addresses.performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();

		EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		TextView district = editor.findViewById(R.id.mTextViewDistrict);
		// The editor fills its area labels from the server, so the district label is awaited
		// before anything is picked.
		waitFor(() -> "朝阳区".equals(district.getText().toString()));
		pick(editor, R.id.mTextViewProvince, "上海");
		click(editor, R.id.mBtnUseAndSave);
		// Picking another province on the editor clears the city just as on the add screen.
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		pick(editor, R.id.mTextViewCity, "上海市");
		pick(editor, R.id.mTextViewDistrict, "浦东新区");
		click(editor, R.id.mBtnUseAndSave);
		waitFor(editor::isFinishing);
		// Row 0 is the edited address. Its province and district now hold the picked ids, and its
		// detail is kept.
		JSONObject edited = server.rows("addresses").get(0);
		assertEquals("3248", edited.optString("province"));
		assertEquals("3292", edited.optString("district"));
		assertEquals("望京西园三区305号楼", edited.optString("detailed_address"));

		// A second editor is built from the same intent to delete the address, which leaves one
		// row.
		EditAddressActivity deleter = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		click(deleter, R.id.mImgBtnDelFile);
		waitFor(deleter::isFinishing);
		assertEquals(1, server.rows("addresses").size());
	}

	private static void fill(Activity form, String nickName, String userName, String telNumber, String detail) {
		type(form, R.id.mEditTextAddrNickName, nickName);
		type(form, R.id.mEditTextUserName, userName);
		type(form, R.id.mEditTextTelNumber, telNumber);
		type(form, R.id.mEditTextAddrDetail, detail);
	}

	/** Taps the area field, waits for its popup list to hold the title and taps that row. */
	private static void pick(Activity form, int fieldId, String title) {
		click(form, fieldId);
		// The one-element array lets the lambda pass the list it found out to the tap below.
		ListView[] areas = new ListView[1];
		waitFor(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// A popup that is missing or already dismissed counts as not yet shown, so the wait
			// goes on.
			areas[0] = popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.mListViewSorts);
			return areas[0] != null && position(areas[0], title) >= 0;
		});
		areas[0].performItemClick(null, position(areas[0], title), 0);
		// The field must show the tapped title, which confirms the row click reached the form.
		assertEquals(title, ((TextView) form.findViewById(fieldId)).getText().toString());
	}

	private static int position(ListView areas, String title) {
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if (title.equals(((FilterCategory) areas.getAdapter().getItem(i)).getTitle())) {
				return i;
			}
		}
		// Returning -1 means the title is not in the list yet, which keeps pick's wait going.
		return -1;
	}
}
