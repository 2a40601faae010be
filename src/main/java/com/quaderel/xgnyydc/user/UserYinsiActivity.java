package com.quaderel.xgnyydc.user;

import com.quaderel.xgnyydc.R;

/**
 * The privacy policy, shown like the user agreement.
 */
public class UserYinsiActivity extends UserXieyiActivity {
    @Override
    protected int pageTitle() {
        return R.string.privacy_policy;
    }

    @Override
    protected int pageFile() {
        // Page name sent to gethtml; the title and loading come from UserXieyiActivity.
        return R.string.file_privacy;
    }
}
