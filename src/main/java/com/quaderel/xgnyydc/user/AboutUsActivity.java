package com.quaderel.xgnyydc.user;

import com.quaderel.xgnyydc.R;

/**
 * About us, shown like the user agreement.
 */
public class AboutUsActivity extends UserXieyiActivity {
    @Override
    protected int pageTitle() {
        return R.string.about_us;
    }

    @Override
    protected int pageFile() {
        // Name of the server page the base class passes to getHtml.
        return R.string.file_about;
    }
}
