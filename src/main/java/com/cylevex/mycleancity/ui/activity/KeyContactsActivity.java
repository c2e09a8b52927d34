package com.cylevex.mycleancity.ui.activity;

import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;

/**
 * The key contacts, listed like the standing committee: name, department and number.
 */
public class KeyContactsActivity extends StandingCommitteeActivity {

    @Override
    protected String getListUrl() {
        return ApiUrls.getKeyContactsUrl;
    }

    @Override
    protected String getScreenTitle() {
        return AppStrings.keyContactsText;
    }
}
