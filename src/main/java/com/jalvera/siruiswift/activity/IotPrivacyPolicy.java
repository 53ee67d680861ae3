/*
 * Shows the privacy policy from a bundled HTML asset inside the shared web-view base activity. It
 * picks the asset by system language and sets the title before the base initView runs.
 */
package com.jalvera.siruiswift.activity;

import android.os.Bundle;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.utils.SystemUtils;

public class IotPrivacyPolicy extends IotWebViewBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The codes "zh", "tw" and "hk" load the same file, and every other language gets the _en
        // variant.
        if(SystemUtils.getSystemLanguage().equals("zh")){
            url="file:///android_asset/registerItems/PrivacyPolicy.html";
        }else if (SystemUtils.getSystemLanguage().equals("tw")){
            url="file:///android_asset/registerItems/PrivacyPolicy.html";
        }else if (SystemUtils.getSystemLanguage().equals("hk")){
            url="file:///android_asset/registerItems/PrivacyPolicy.html";
        }else {
            url="file:///android_asset/registerItems/PrivacyPolicy_en.html";
        }
        // The url and title must both be set before super.initView(), because this override
        // assigns them first and only then hands control to the base.
        title=getResources().getString(R.string.txt_privacy_policy);
        super.initView();
    }
}
