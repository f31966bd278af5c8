/*
 * Walks student01 through choosing a school without an invitation code. SchoolAddressActivity
 * picks the province, city and district, SchoolNameActivity picks the school, and
 * JoinClassActivity picks grade three and a class. Each screen's started intent is used to build
 * the next screen. At the end, the server's user record must show the school and group, with
 * classId still "0". tap() finds a row by its City name and clicks it.
 */
package com.nordaza.code.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nordaza.code.R;
import com.nordaza.code.model.entity.City;
import com.nordaza.code.model.entity.CityAndSchool;
import com.nordaza.code.model.entity.SchoolNameEntity;
import com.nordaza.server.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Without a code: area (a municipality's district), then school, then grade and class (student01). */
@RunWith(RobolectricTestRunner.class)
public class SchoolAddressActivityTest {

	@Before
	public void start() throws Exception {
		TestServer.start();
		TestServer.wifi();
		TestServer.login("10001");
	}

	@After
	public void stop() {
		TestServer.stop();
	}

	private static void tap(ListView list, String name) {
		// The search goes through the adapter, not the laid-out children, so a row off screen is
		// still found; the cast assumes every item is a City.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((City) list.getAdapter().getItem(i)).name.equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Failing here names the missing row instead of letting a later step fail on a missing
		// intent.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void theChosenAreaSchoolAndClassAreSaved() {
		SchoolAddressActivity address = Robolectric.buildActivity(SchoolAddressActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		ListView areas = address.findViewById(R.id.lv_school_address_listview);
		// The area list arrives from the server, so the adapter is awaited.
		assertTrue(TestServer.await(() -> areas.getAdapter() != null));
		// no location here: the area is chosen by hand
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_bt).performClick();
		// The first tap picks the province row and the second picks the row of the same name in
		// the next level; the area then carries province 110000, while its city and area ids both
		// equal the district's 110108.
		tap(areas, "北京");
		tap(areas, "北京");
		tap(areas, "海淀区");
		Intent toSchools = shadowOf(address).getNextStartedActivity();
		CityAndSchool area = (CityAndSchool) toSchools.getSerializableExtra("city_msg");
		assertEquals("110000", area.getProvinceid());
		assertEquals("110108", area.getCityid());
		assertEquals("110108", area.getAreaId());
		// the downloaded areas keep their levels
		assertEquals("2", address.tempCity.data.get(0).city.get(0).level);

		SchoolNameActivity schools = Robolectric.buildActivity(SchoolNameActivity.class, toSchools).setup().get();
		ListView list = schools.findViewById(R.id.mListView);
		// Two schools come back for this district; the first is chosen by clicking its row's
		// city_name view.
		assertTrue(TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("海淀实验小学", ((SchoolNameEntity) list.getAdapter().getItem(0)).name);
		list.getAdapter().getView(0, null, list).findViewById(R.id.city_name).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_bt).performClick(); // "OK,提交"
		Intent toClasses = shadowOf(schools).getNextStartedActivity();
		// School id 5001 is passed to the class screen as a string extra.
		assertEquals("5001", toClasses.getStringExtra("schoolid"));

		JoinClassActivity classes = Robolectric.buildActivity(JoinClassActivity.class, toClasses).setup().get();
		classes.findViewById(R.id.tv_grade_three).performClick();
		GridView grid = classes.findViewById(R.id.gv_school_class_name);
		// Grade three is chosen first; position 1 in the class grid then gives the second class,
		// which the server saves as "3年级2班".
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_bt).performClick(); // "OK,提交"
		assertTrue(TestServer.await(classes::isFinishing));
		// 1102 is the result this screen finishes with after saving, distinct from the 1104 of a
		// join by code.
		assertEquals(1102, shadowOf(classes).getResultCode());

		JsonObject user = ClassServer.userInfo(classes);
		assertEquals("海淀实验小学", user.get("school").getAsString());
		assertEquals("3年级2班", user.get("group").getAsString());
		// Choosing by address stores the school and group but no class id, which stays "0".
		assertEquals("0", user.get("classId").getAsString());
	}
}
