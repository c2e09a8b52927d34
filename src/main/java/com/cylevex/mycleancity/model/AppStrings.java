/*
 * Gathers drawable ids and user-facing strings as static fields, so UI code can use them without
 * holding a Context. Every string is looked up through AppController.appContext once, when the
 * class is first initialised, and is then kept as plain text.
 */
package com.cylevex.mycleancity.model;

import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;

public class AppStrings {

    /**
     * Only the drawable id is stored here, not the image. The ids are compile-time ints from R,
     * boxed to Integer.
     */
    public static final Integer locationIcon = R.drawable.ic_my_location;
    public static final Integer lockClosedIcon = R.drawable.ic_lock_outline;
    public static final Integer lockOpenIcon = R.drawable.ic_lock_open;
    /**
     * The only field in the class that is not read from resources.
     */
    public static final Integer defaultOptionId = 1;

    /**
     * Static initialisers run in declaration order on first use of the class, so
     * AppController.appContext must already be set by then. If it is null, the first getString
     * throws and the class fails with ExceptionInInitializerError. After that, every later use of
     * the class fails for the rest of the process.
     */
    public static final String resetPasswordText = AppController.appContext.getString(R.string.reset_password);
    public static final String mobileNumberText = AppController.appContext.getString(R.string.mobile_number);
    /**
     * From this field on, none of the fields are final, so code elsewhere can reassign them;
     * nothing in this class refreshes them. They are plain statics with no synchronisation, so a
     * write made on one thread is not guaranteed to be seen on another.
     */
    public static String loadingText = AppController.appContext.getString(R.string.loading);
    public static String pleaseWaitText = AppController.appContext.getString(R.string.please_wait);
    /**
     * getString resolves against the configuration in effect when the class initialises. A
     * language chosen afterwards is not reflected in any of these fields unless each one is
     * assigned again.
     */
    public static String changeLanguageText = AppController.appContext.getString(R.string.change_language);
    public static String issueMarkedDoneText = AppController.appContext.getString(R.string.issue_marked_as_done);
    public static String issueRemovedText = AppController.appContext.getString(R.string.issue_has_been_removed);
    public static String unableToProceedText = AppController.appContext.getString(R.string.unable_to_proceed);
    public static String statusText = AppController.appContext.getString(R.string.status);
    public static String errorOccurredText = AppController.appContext.getString(R.string.an_error_occurred);
    public static String aboutText = AppController.appContext.getString(R.string.text_about);
    public static String changePasswordText = AppController.appContext.getString(R.string.change_password);
    public static String invalidPasswordText = AppController.appContext.getString(R.string.invalid_password);
    public static String passwordChangedText = AppController.appContext.getString(R.string.password_changed_successfully);
    public static String passwordResetText = AppController.appContext.getString(R.string.password_reset_successfully);
    public static String successText = AppController.appContext.getString(R.string.success);
    public static String editProfileText = AppController.appContext.getString(R.string.edit_profile);
    public static String takePhotoText = AppController.appContext.getString(R.string.take_photo);
    public static String chooseFromGalleryText = AppController.appContext.getString(R.string.choose_from_gallery);
    public static String cancelText = AppController.appContext.getString(R.string.cancel);
    public static String selectOptionText = AppController.appContext.getString(R.string.select_option);
    public static String cameraPermissionErrorText = AppController.appContext.getString(R.string.camera_permission_error);
    public static String savingText = AppController.appContext.getString(R.string.saving);
    public static String profileUpdatedText = AppController.appContext.getString(R.string.profile_updated_successfully);
    public static String unableToUpdateProfileText = AppController.appContext.getString(R.string.unable_to_update_user_profile);
    public static String keyContactsText = AppController.appContext.getString(R.string.key_contacts);
    public static String loginText = AppController.appContext.getString(R.string.login);
    public static String loggingInText = AppController.appContext.getString(R.string.logging_in);
    /**
     * Each field holds the already-resolved text rather than the resource id. Any format
     * placeholders in a resource come through as written, and plurals or formatting arguments
     * cannot be applied later.
     */
    public static String pleaseEnterAllDetailsText = AppController.appContext.getString(R.string.please_enter_all_the_details);
    public static String invalidLoginText = AppController.appContext.getString(R.string.invalid_login);
    public static String mccText = AppController.appContext.getString(R.string.mcc);
    public static String mapText = AppController.appContext.getString(R.string.map);
    public static String overviewText = AppController.appContext.getString(R.string.overview);
    public static String complaintText = AppController.appContext.getString(R.string.complaint);
    public static String profileText = AppController.appContext.getString(R.string.profile);
    public static String cityInfoText = AppController.appContext.getString(R.string.city_info);
    public static String yourCouncillorText = AppController.appContext.getString(R.string.your_councillor);
    public static String standingCommitteeText = AppController.appContext.getString(R.string.standing_committee);
    public static String toiletLocatorText = AppController.appContext.getString(R.string.toilet_locator);
    public static String zoneOfficesText = AppController.appContext.getString(R.string.zone_offices);
    /**
     * All of these lookups happen together at class load, including strings for screens that may
     * never be opened in that session.
     */
    public static String pleaseWaitFetchingText = AppController.appContext.getString(R.string.please_wait_while_fetching_the_details);
    public static String noInfoAvailableText = AppController.appContext.getString(R.string.no_info_available);
    public static String verifyText = AppController.appContext.getString(R.string.verify);
    public static String processingText = AppController.appContext.getString(R.string.processing);
    public static String invalidOtpText = AppController.appContext.getString(R.string.invalid_otp);
    public static String myProfileText = AppController.appContext.getString(R.string.my_profile);
    public static String myReportsText = AppController.appContext.getString(R.string.my_reports);
    public static String notificationsText = AppController.appContext.getString(R.string.notifications);
    public static String registerText = AppController.appContext.getString(R.string.register);
    public static String invalidMobileText = AppController.appContext.getString(R.string.please_enter_a_valid_mobile_number);
    public static String invalidEmailText = AppController.appContext.getString(R.string.please_enter_a_valid_email_address);
    public static String userExistsText = AppController.appContext.getString(R.string.user_already_exists);
    public static String nextText = AppController.appContext.getString(R.string.next);
    public static String closeText = AppController.appContext.getString(R.string.close);
    /**
     * Like every text here, this is fixed at initialisation and shared by all screens that read
     * it.
     */
    public static String outsideRegionText = AppController.appContext.getString(R.string.location_is_outside_region);
    public static String onlyThreePicsText = AppController.appContext.getString(R.string.only_three_pics_are_allowed);
    public static String fillIssueDetailsText = AppController.appContext.getString(R.string.please_fill_some_issue_details);
    public static String clickPicsText = AppController.appContext.getString(R.string.please_click_some_pics_of_the_issue);
    public static String issueSubmittedText = AppController.appContext.getString(R.string.issue_has_been_submitted_successfully);
    public static String invalidLocationText = AppController.appContext.getString(R.string.please_select_a_valid_location);
    public static String issueDetailsText = AppController.appContext.getString(R.string.issue_details);
    public static String selectLocationText = AppController.appContext.getString(R.string.select_location);
    public static String clickPicturesText = AppController.appContext.getString(R.string.click_pictures);
    public static String unableToConnectText = AppController.appContext.getString(R.string.unable_to_connect);
    public static String fetchingSummaryText = AppController.appContext.getString(R.string.fetching_summary);
    public static String totalText = AppController.appContext.getString(R.string.total);
    public static String removedText = AppController.appContext.getString(R.string.removed);
    public static String completedText = AppController.appContext.getString(R.string.completed);
    public static String unableToFetchText = AppController.appContext.getString(R.string.unable_to_fetch_data);
    public static String totalJobsAssignedText = AppController.appContext.getString(R.string.total_job_assigned);
    public static String pendingJobsText = AppController.appContext.getString(R.string.pending_jobs);
    public static String completedJobsText = AppController.appContext.getString(R.string.completed_jobs);
    public static String findingRouteText = AppController.appContext.getString(R.string.please_Wait_while_finnd_the_best_route);
    public static String permissionNotGrantedText = AppController.appContext.getString(R.string.permission_not_granted);
    public static String locationNullText = AppController.appContext.getString(R.string.location_null);
    public static String viewCouncillorText = AppController.appContext.getString(R.string.view_councillor);
    public static String invalidWardText = AppController.appContext.getString(R.string.invalid_ward_number);
    public static String potholeAppText = AppController.appContext.getString(R.string.pothole_app);
    public static String enterIssueTitleText = AppController.appContext.getString(R.string.please_enter_issue_title);
    public static String okText = AppController.appContext.getString(R.string.ok);
    public static String selectAtLeastOnePicText = AppController.appContext.getString(R.string.please_select_atleast_one_pic);
    /**
     * The last fields follow the same rule as the rest: read once from appContext, then kept as
     * plain, reassignable text.
     */
    public static String gpsDisabledText = AppController.appContext.getString(R.string.gps_disabled);
    public static String gpsIsDisabledText = AppController.appContext.getString(R.string.gps_is_disabled);
    public static String enableGpsText = AppController.appContext.getString(R.string.enable_gps);
    public static String noJustExitText = AppController.appContext.getString(R.string.no_just_exit);

}
