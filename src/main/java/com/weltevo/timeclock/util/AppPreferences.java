/*
 * Stores app settings, session data and sync bookkeeping as keyed values in one private
 * SharedPreferences file named after the application package. Each setter writes through the
 * instance's editor and commits at once, so the value is on disk when the call returns. Getters
 * read straight from the preferences with a default per key. Lists are kept as JSON strings,
 * written and parsed with Gson using a TypeToken for the element type. The two reset methods clear
 * every key, then write back values read before the clear: the remember-me values, plus the login
 * pair for removeUserDataPreferences.
 */
package com.weltevo.timeclock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.GetToolJobSyncData;
import com.weltevo.timeclock.model.JobData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

	private static final String USERNAME = "userName";

	private static final String PASSWORD = "password";

	private static final String NAME = "name";

	private static final String COMPANY_ID = "companyId";

	/**
	 * Holds the raw JSON passed to putJobList, which getJobList parses as a list of JobData.
	 */
	private static final String JOBLIST = "jobList";

	/**
	 * Read by both sync services shown: it is the fixed-rate period in SyncServiceWithoutJob and
	 * the initial delay of the one-time WorkManager request.
	 */
	private static final String SCHEDULER_MINUTE  = "scheduler_minute";

	private static final String PING_MINUTE  = "ping_minute";

	private static final String SELECTED_JOB  = "selectJob";
	private static final String IS_BREAK_INFRA  = "is_break_infra";
	
	private static final String USERLIST = "userList";

	private static final String USERID = "user_id";
	private static final String SELECTED_FLOOR = "selectFloor";
	
	private static final String IS_IN_SHIFT = "isInShift";

	private static final String IS_INTERNET_PRESENT = "isInternetPresent";

	private static final String IS_PROJECT_SELECT_ON = "IS_PROJECT_SELECT_ON";

	private static final String LAST_SELECTED_PROJECT_ID = "LAST_SELECTED_PROJECT_ID";
	
	/**
	 * Holds the JSON list of integer row IDs written by currentSyncedRowIds; SyncServiceWithoutJob
	 * removes it after a successful sendcsv reply.
	 */
	private static final String ROW_IDS = "rowIds";

	private static final String ROW_TOOL_IDS = "rowToolIds";

	/**
	 * Written by both currentSyncedJobIds and currentSyncedJobIdsString, so whichever call comes
	 * last wins.
	 */
	private static final String JOB_IDS = "jobIds";

	private static final String REMEMBER_ME = "remember_me";

	private static final String REMEMBER_USERNAME = "remember_userName";

	private static final String REMEMBER_PASSWORD = "remember_password";
	private static final String TOOL_LIST_DATA_SYNC = "tool_list_data_sync";
	private static final String OFFLINE_ASSIGN_TOOL_LIST_DATA_SYNC = "offline_assign_tool_list_data_sync";
	private static final String TIMESHEET_LAST_DATA_SYNC = "timesheet_last_data_sync";


	private SharedPreferences appSharedPrefs;
	/**
	 * One editor per instance, shared by every setter, so a commit writes all edits pending on it.
	 * Separate instances each have their own editor but target the same file.
	 */
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context) {
		// The file name is always the application package name, so every instance, whatever
		// Context created it, reads and writes the same file.
		this.appSharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public void putUserId(String userId) {
		prefsEditor.putString(USERID, userId);
		prefsEditor.commit();
	}
	public void putSelectedFloor(String floor) {
		prefsEditor.putString(SELECTED_FLOOR, floor);
		prefsEditor.commit();
	}
	
	public String getSelectedFloor() {
		// Defaults to "0" rather than an empty string.
		return appSharedPrefs.getString(SELECTED_FLOOR, "0");
	}

	public void putCompanyId(String companyId) {
		prefsEditor.putString(COMPANY_ID, companyId);
		prefsEditor.commit();
	}

	public String getCompanyId() {
		return appSharedPrefs.getString(COMPANY_ID, "");
	}

	public void removePreferences() {

		// Must be read before the clear below, or these values would be lost.
		String[] rememberMeStrings = getRememberCredentials();

		// Wipes every key, including the user id, stored lists and sync markers; afterwards the
		// scheduler and ping minutes fall back to their default of 2.
		prefsEditor.clear();
		prefsEditor.commit();

		// Writes the three values back even if they were never set, so after a reset these keys
		// exist and hold the defaults that getRememberCredentials returned.
		putRememberCredentials(rememberMeStrings[0], rememberMeStrings[1], rememberMeStrings[2]);

		// Stores an empty string rather than removing the key; the getter returns the same result
		// either way.
		removeTimesheetLastDataSync();

	}

	/**
	 * Works like removePreferences but also keeps USERNAME and PASSWORD across the clear.
	 */
	public void removeUserDataPreferences() {

		String userName = appSharedPrefs.getString(USERNAME, "");
		String password = appSharedPrefs.getString(PASSWORD, "");
		String[] userCredentials = new String[]{userName, password};

		String[] rememberMeStrings = getRememberCredentials();

		prefsEditor.clear();
		prefsEditor.commit();

		putUserCredentials(userCredentials[0], userCredentials[1]);
		putRememberCredentials(rememberMeStrings[0], rememberMeStrings[1], rememberMeStrings[2]);

		removeTimesheetLastDataSync();
	}

	public void putJobList(String jobList) {
		prefsEditor.putString(JOBLIST, jobList);
		prefsEditor.commit();
	}	
	
	public List<JobData> getJobList() {
		Type arrayListType = new TypeToken<List<JobData>>() {}.getType();
		String jobListString = appSharedPrefs.getString(JOBLIST, "");
		// The shape of the result depends entirely on the string given to putJobList, which is
		// stored without any check.
		return new Gson().fromJson(jobListString, arrayListType);
	}
	
	public void putUserList(String userList) {
		prefsEditor.putString(USERLIST, userList);
		prefsEditor.commit();
	}	
	
	public Data getUserList() {
		String userListString = appSharedPrefs.getString(USERLIST, "");
		// Parses the stored user list JSON as one Data object, not as a list.
		return new Gson().fromJson(userListString, Data.class);
	}

	public void putUserCredentials(String userName, String password) {

		prefsEditor.putString(USERNAME, userName);
		// Each commit is a separate synchronous write, so the name is saved before the password.
		prefsEditor.commit();
		prefsEditor.putString(PASSWORD, password);
		prefsEditor.commit();

	}

	public String[] getUserCredentials() {

		String userName = appSharedPrefs.getString(USERNAME, "");
		String password = appSharedPrefs.getString(PASSWORD, "");

		return new String[]{userName, password};

	}

	public String getUserId() {
		return appSharedPrefs.getString(USERID, "");
	}
	public void putIsBreakInfra(String isBreakInfra) {
		prefsEditor.putString(IS_BREAK_INFRA, isBreakInfra);
		prefsEditor.commit();
	}

	public String getIsBreakInfra() {
		return appSharedPrefs.getString(IS_BREAK_INFRA, "0");
	}

	public void putName(String name) {
		prefsEditor.putString(NAME, name);
		prefsEditor.commit();
	}

	public String getName() {
		return appSharedPrefs.getString(NAME, "");
	}

	public void putSchedulerMinute(long schedulerMinute) {
		prefsEditor.putLong(SCHEDULER_MINUTE, schedulerMinute);
		prefsEditor.commit();
	}
	public long getSchedulerMinute() {
		// The default of 2 minutes applies whenever the key is missing, including after either
		// reset.
		return appSharedPrefs.getLong(SCHEDULER_MINUTE, 2);
	}

	public void putPingMinute(long pingMinute) {
		prefsEditor.putLong(PING_MINUTE, pingMinute);
		prefsEditor.commit();
	}

	public long getPingMinute() {
		return appSharedPrefs.getLong(PING_MINUTE, 2);
	}

	public void putSelectedJob(String selectedJob) {
		prefsEditor.putString(SELECTED_JOB, selectedJob);
		prefsEditor.commit();
	}

	public String getSelectedJob() {
		return appSharedPrefs.getString(SELECTED_JOB, "");
	}

	public void removeSelectedJob() {
		prefsEditor.remove(SELECTED_JOB);
		prefsEditor.commit();
	}
	

	public void setIsInternetPresent(boolean status) {
		prefsEditor.putBoolean(IS_INTERNET_PRESENT, status);
		prefsEditor.commit();
	}
	

	public void setIsInShift(boolean value) {
		prefsEditor.putBoolean(IS_IN_SHIFT, value);
		prefsEditor.commit();
	}
	

	public boolean getIsInShift() {
		return appSharedPrefs.getBoolean(IS_IN_SHIFT, false);
	}

	public void setIsProjectSelectOn(boolean value) {
		prefsEditor.putBoolean(IS_PROJECT_SELECT_ON, value);
		prefsEditor.commit();
	}

	public String getLastSelectedProjectId() {
		return appSharedPrefs.getString(LAST_SELECTED_PROJECT_ID, "");
	}

	public void setLastSelectedProjectId(String lastSelectedProjectId) {
		prefsEditor.putString(LAST_SELECTED_PROJECT_ID, lastSelectedProjectId);
		prefsEditor.commit();
	}

	public boolean getIsProjectSelectOn() {
		return appSharedPrefs.getBoolean(IS_PROJECT_SELECT_ON, false);
	}

	public boolean getIsInternetPresent() {
		return appSharedPrefs.getBoolean(IS_INTERNET_PRESENT, false);
	}
	

	/**
	 * Serializes to a JSON array; for example, IDs 3, 7 and 12 are stored as [3,7,12] under
	 * ROW_IDS.
	 */
	public void currentSyncedRowIds(List<Integer> rowIds) {

		String rowIdsString = new Gson().toJson(rowIds);

		prefsEditor.putString(ROW_IDS, rowIdsString);
		prefsEditor.commit();
	}
	public void currentSyncedJobIdsString(List<String> rowIds) {

		String rowIdsString = new Gson().toJson(rowIds);

		prefsEditor.putString(JOB_IDS, rowIdsString);
		prefsEditor.commit();
	}

	public void currentSyncedToolIds(List<Integer> rowIds) {

		String rowIdsString = new Gson().toJson(rowIds);

		prefsEditor.putString(ROW_TOOL_IDS, rowIdsString);
		prefsEditor.commit();
	}
	
	/**
	 * Removes only ROW_IDS; tool row IDs and job IDs each have their own remove method.
	 */
	public void removeCurrentSyncedRecords() {

		prefsEditor.remove(ROW_IDS);
		prefsEditor.commit();
	}

	public void removeCurrentToolsSyncedRecords() {

		prefsEditor.remove(ROW_TOOL_IDS);
		prefsEditor.commit();
	}

	
	/**
	 * Reads back what currentSyncedRowIds wrote; the TypeToken makes Gson produce Integer
	 * elements.
	 */
	public List<Integer> getCurrentSyncedRowIds() {
		Type arrayListType = new TypeToken<List<Integer>>() {}.getType();
		String rowIdsString = appSharedPrefs.getString(ROW_IDS, "");
		return new Gson().fromJson(rowIdsString, arrayListType);
	}

	public List<Integer> getCurrentToolsSyncedRowIds() {
		Type arrayListType = new TypeToken<List<Integer>>() {}.getType();
		String rowIdsString = appSharedPrefs.getString(ROW_TOOL_IDS, "");
		return new Gson().fromJson(rowIdsString, arrayListType);
	}
	
	
	/**
	 * Writes to the same key as currentSyncedJobIdsString; the two differ only in name.
	 */
	public void currentSyncedJobIds(List<String> rowJobIds) {

		String rowIdsString = new Gson().toJson(rowJobIds);

		prefsEditor.putString(JOB_IDS, rowIdsString);
		prefsEditor.commit();
	}
	
	public void removeCurrentSyncedJobIds() {

		prefsEditor.remove(JOB_IDS);
		prefsEditor.commit();
	}
	
	public List<String> getCurrentSyncedJobIds() {
		Type arrayListType = new TypeToken<List<String>>() {}.getType();
		String jobIdsString = appSharedPrefs.getString(JOB_IDS, "");
		return new Gson().fromJson(jobIdsString, arrayListType);
	}

	public void putRememberCredentials(String isRememberMe, String userName, String password) {
		prefsEditor.putString(REMEMBER_ME, isRememberMe);
		prefsEditor.commit();
		prefsEditor.putString(REMEMBER_USERNAME, userName);
		prefsEditor.commit();
		prefsEditor.putString(REMEMBER_PASSWORD, password);
		prefsEditor.commit();

	}
	
	public String[] getRememberCredentials() {

		// With nothing saved, the flag reads as "0" and both credentials use their defaults.
		String isRememberMe = appSharedPrefs.getString(REMEMBER_ME, "0");
		String userName = appSharedPrefs.getString(REMEMBER_USERNAME, "");
		String password = appSharedPrefs.getString(REMEMBER_PASSWORD, "");

		return new String[]{isRememberMe, userName, password};

	}

	public void putToolListDataSync(String toolListResponse) {
		prefsEditor.putString(TOOL_LIST_DATA_SYNC, toolListResponse);
		prefsEditor.commit();
	}

	/**
	 * The return type is ArrayList while the TypeToken asks for List; this works because Gson
	 * builds an ArrayList for a List type.
	 */
	public ArrayList<GetToolJobSyncData> getToolListDataSync() {
		Type arrayListType = new TypeToken<List<GetToolJobSyncData>>() {}.getType();
		String jsonListData = appSharedPrefs.getString( TOOL_LIST_DATA_SYNC, "");
		return new Gson().fromJson(jsonListData, arrayListType);
	}

	public void putOfflineAssignToolListDataSync(String toolListResponse) {
		prefsEditor.putString(OFFLINE_ASSIGN_TOOL_LIST_DATA_SYNC, toolListResponse);
		prefsEditor.commit();
	}

	public ArrayList<GetToolAllToolDataItem> getOfflineAssignToolListDataSync() {
		Type arrayListType = new TypeToken<List<GetToolAllToolDataItem>>() {}.getType();
		String jsonListData = appSharedPrefs.getString( OFFLINE_ASSIGN_TOOL_LIST_DATA_SYNC, "");
		return new Gson().fromJson(jsonListData, arrayListType);
	}

	public void removeOfflineAssignToolListDataSync() {
		prefsEditor.remove(OFFLINE_ASSIGN_TOOL_LIST_DATA_SYNC);
		prefsEditor.commit();
	}
	public void putTimesheetLastDataSync(String timesheetLastDataSync) {
		prefsEditor.putString(TIMESHEET_LAST_DATA_SYNC, timesheetLastDataSync);
		prefsEditor.commit();
	}


	public String getTimesheetLastDataSync() {
		return appSharedPrefs.getString(TIMESHEET_LAST_DATA_SYNC, "");
	}

	public void removeTimesheetLastDataSync() {
		// Stores an empty string instead of calling remove(), which matches the getter's default.
		prefsEditor.putString(TIMESHEET_LAST_DATA_SYNC, "");
		prefsEditor.commit();
	}
}
