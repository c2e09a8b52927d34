package com.cylevex.mycleancity.ui.activity;

import com.cylevex.mycleancity.model.AppStrings;
import com.cylevex.mycleancity.util.ApiUrls;

/**
 * The zone offices, listed like the standing committee: office, zone and number.
 */
public class ZoneOfficesActivity extends StandingCommitteeActivity {

    @Override
    protected String getListUrl() {
        return ApiUrls.getZoneOfficesUrl;
    }

    @Override
    protected String getScreenTitle() {
        return AppStrings.zoneOfficesText;
    }
}
