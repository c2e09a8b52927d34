/*
 * Builds every server endpoint once, as static constants, by appending a fixed path to the
 * api_base string resource. The resource is read from AppController.appContext when the class is
 * first loaded. That context must be set before any code reads one of these fields. If it is null
 * then, class initialization fails, and every later access to the class fails as well.
 */
package com.cylevex.mycleancity.util;

import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;

/**
 * Server addresses. apiBase is a setting (the api_base string resource) and ends with "/"; every
 * URL, and every image path the server sends, is appended to it.
 */
public class ApiUrls {

    /**
     * Plain concatenation adds no separator, so a base of "B/" gives "B/api/login". A base without
     * the trailing slash would run the last part of the base straight into "api".
     */
    public static final String apiBase = AppController.appContext.getString(R.string.api_base);

    public static final String getAppVersionUrl = apiBase + "api/app_version";
    public static final String checkVerifyUrl = apiBase + "api/check_verify";
    public static final String sendOtpUrl = apiBase + "api/send_otp";
    public static final String checkOtpUrl = apiBase + "api/check_otp";
    public static final String registerUserUrl = apiBase + "api/register";
    public static final String loginUrl = apiBase + "api/login";
    public static final String resetPasswordUrl = apiBase + "api/reset_password";
    public static final String getAllAppIconsUrl = apiBase + "api/app_icons";
    public static final String getAllReportsUrl = apiBase + "api/all_reports";
    public static final String getRoadDetailsUrl = apiBase + "api/road_details";
    /**
     * Points at api/check_region; LocationFragment posts tapped points here.
     */
    public static final String checkAltUrl = apiBase + "api/check_region";
    public static final String getIssueTypesUrl = apiBase + "api/issue_types";
    public static final String submitIssueUrl = apiBase + "api/submit_issue";
    public static final String getAllMyReportsUrl = apiBase + "api/my_reports";
    public static final String markReportDoneUrl = apiBase + "api/mark_done";
    public static final String removeReportUrl = apiBase + "api/remove_report";
    public static final String getAllMyNotificationsUrl = apiBase + "api/my_notifications";
    public static final String getProfileUrl = apiBase + "api/profile";
    public static final String updateProfileUrl = apiBase + "api/update_profile";
    public static final String getStandingCommitteeUrl = apiBase + "api/standing_committee";
    public static final String getKeyContactsUrl = apiBase + "api/key_contacts";
    public static final String getZoneOfficesUrl = apiBase + "api/zone_offices";
    public static final String getCouncillorUrl = apiBase + "api/councillor";
    public static final String getToiletsUrl = apiBase + "api/toilets";
    public static final String getCityInfoUrl = apiBase + "api/city_info";
    public static final String getSummaryReportUrl = apiBase + "api/summary";
    public static final String getDetailedSummaryUrl = apiBase + "api/detailed_summary";
}
