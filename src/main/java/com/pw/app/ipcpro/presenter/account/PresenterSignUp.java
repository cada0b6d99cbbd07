/*
 * Runs the sign-up form around one shared DeviceInfo held in vm.liveDataSignUp. Text listeners and
 * button handlers write into that object and call refresh, and the single observer in
 * initDataEvent redraws the hint, the fields and the validation labels from it. Region switching,
 * verification-code requests and the final sign-up run on ThreadExeUtil's global executor behind
 * the ProgressDialog singleton. Each of them either updates the same DeviceInfo or finishes the
 * activity with the account and password as its result. The get-code button's label and enabled
 * state follow the CountdownManager singleton's secondsLeft value.
 */
package com.pw.app.ipcpro.presenter.account;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import lib.log.core.Logger;
import app.ui.dialog.ProgressDialog;
import app.device.info.DeviceInfo;
import app.bind.country.CountryList;
import app.audio.capture.ToastUtil;
import app.resources2.ResourceUtils;
import app.settings.CountdownManager;
import app.cache.info.ClientStateCache;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultHost;
import app.activity.ActivityResultCallback;
import shared.kit.ui.listener.SimpleTextWatcher;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;

import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhSignUp;
import com.pw.app.ipcpro.viewmodel.account.VmSignUp;
import com.pw.app.ipcpro.widget.NoSpaceInputFilter;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkVerify;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.melmero.R;

/**
 * vh and vm are never assigned here, yet every callback reads them, so both must be set before
 * initDataEvent or initViewEvent runs.
 */
public class PresenterSignUp extends PresenterAndroidBase {

    VhSignUp vh;

    /**
     * Its liveDataSignUp is the one state object shared by the observer and every handler below.
     */
    VmSignUp vm;

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Every edit writes into the one DeviceInfo held by liveDataSignUp and calls refresh,
        // so this observer re-renders the whole form. Fields are reused: serial is the country
        // code, model the account, firmware the verify code, ip the password and mac the repeated
        // password.
        vm.liveDataSignUp.observe(owner, new Observer<DeviceInfo>() {
            @Override
            public void onChanged(DeviceInfo modelPageSignUp) {
                // The observer may get a null value; it then leaves the views as they are.
                if (modelPageSignUp == null) {
                    return;
                }
                String country = modelPageSignUp.getSerial();
                // The visible country name is looked up from the code in serial; the code itself
                // stays in the model.
                String countryName = CountryList.getInstance().getNameByCode(modelPageSignUp.getSerial());
                vh.vCountry.setText(countryName);
                /* Fill hint */
                String strEmail = ResourceUtils.getString2(mFragmentActivity, R.string.str_email);
                String strPhone = ResourceUtils.getString2(mFragmentActivity, R.string.str_phone);
                String strCustom = ResourceUtils.getString2(mFragmentActivity, R.string.str_custom);
                String strMerge;
                // The hint lists the account kinds the country allows, with email always first.
                // For example, a country that supports phone but not custom gets "email/phone"
                // built from the localized strings.
                if (PwSdkVerify.PwVerifyUser.isSignUpSupportPhone(country)) {
                    if (PwSdkVerify.PwVerifyUser.isSignUpSupportCustom(country)) {
                        strMerge = String.format("%s/%s/%s", strEmail, strPhone, strCustom);
                    } else {
                        strMerge = String.format("%s/%s", strEmail, strPhone);
                    }
                } else {
                    if (PwSdkVerify.PwVerifyUser.isSignUpSupportCustom(country)) {
                        strMerge = String.format("%s/%s", strEmail, strCustom);
                    } else {
                        strMerge = String.format("%s", strEmail);
                    }
                }
                vh.vAccount.setHint(strMerge);

                /* Update account verify */
                String account = modelPageSignUp.getModel();
                // setTextNoWatch writes back without firing the text listener. Otherwise
                // afterTextChanged would call refresh again and loop through this observer.
                vh.vAccount.setTextNoWatch(account);
                // An empty account shows the input prompt in the secondary color. An email account
                // is accepted whatever the country, so that test comes before any per-country
                // branch.
                if (account == null || account.isEmpty()) {
                    vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                    vh.vAccountVerify.setText(R.string.str_sentence_sign_up_input_account);
                } else if (PwSdkVerify.PwVerifyUser.isEmailAccount(account)) {
                    vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                    vh.vAccountVerify.setText(R.string.str_sentence_sign_up_is_email);
                } else {
                    // When both kinds are allowed, the phone test runs before the custom test, so
                    // an account that passes both is labeled as phone.
                    if (PwSdkVerify.PwVerifyUser.isSignUpSupportPhone(country) && PwSdkVerify.PwVerifyUser.isSignUpSupportCustom(country)) {
                        if (PwSdkVerify.PwVerifyUser.isPhoneAccount(account)) {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_is_phone);
                        } else if (PwSdkVerify.PwVerifyUser.isValidCustomAccount(account)) {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_is_custom);
                        } else {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_not_support_account);
                        }
                    } else if (PwSdkVerify.PwVerifyUser.isSignUpSupportCustom(country)) {
                        if (PwSdkVerify.PwVerifyUser.isValidCustomAccount(account)) {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_is_custom);
                        } else {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_not_support_account);
                        }
                    } else if (PwSdkVerify.PwVerifyUser.isSignUpSupportPhone(country)) {
                        if (PwSdkVerify.PwVerifyUser.isPhoneAccount(account)) {
                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_is_phone);
                        } else {

                            vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                            vh.vAccountVerify.setText(R.string.str_sentence_sign_up_not_support_account);
                        }
                    } else {
                        // With neither phone nor custom allowed, any account that is not an email
                        // gets the not-supported label.
                        vh.vAccountVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                        vh.vAccountVerify.setText(R.string.str_sentence_sign_up_not_support_account);
                    }
                }

                /* Update verify code */
                String pswVerifyCode = modelPageSignUp.getFirmware();
                // The code is written back here because the get-code handler can also set
                // firmware, not only typing.
                vh.vVerifyCode.setTextNoWatch(pswVerifyCode);

                /* Valid password. */
                String psw1 = modelPageSignUp.getIp();
                vh.vPsw.setTextNoWatch(modelPageSignUp.getIp());
                // The label is hidden while the password is empty. Otherwise it is green-style
                // valid text when isPasswordValid passes, or the 6–18 length message when it
                // fails.
                if (TextUtils.isEmpty(psw1)) {
                    vh.vPswVerify.setVisibility(View.GONE);
                } else if (PwSdkVerify.PwVerifyUser.isPasswordValid(psw1)) {
                    vh.vPswVerify.setVisibility(View.VISIBLE);
                    vh.vPswVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                    vh.vPswVerify.setText(R.string.str_sentence_sign_up_valid_psw);
                } else {
                    vh.vPswVerify.setVisibility(View.VISIBLE);
                    vh.vPswVerify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                    vh.vPswVerify.setText(R.string.str_password_must_between_6_18);
                }

                /* Re-valid password. */
                String psw2 = modelPageSignUp.getMac();
                vh.vPsw2.setTextNoWatch(modelPageSignUp.getMac());
                if (TextUtils.isEmpty(psw2)) {
                    vh.vPsw2Verify.setVisibility(View.GONE);
                } else if (PwSdkVerify.PwVerifyUser.isPasswordValid(psw2) && psw2.equals(psw1)) {
                    vh.vPsw2Verify.setVisibility(View.VISIBLE);
                    vh.vPsw2Verify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_valid));
                    vh.vPsw2Verify.setText(R.string.str_sentence_sign_up_valid_psw);
                } else {
                    vh.vPsw2Verify.setVisibility(View.VISIBLE);
                    vh.vPsw2Verify.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_secondary));
                    vh.vPsw2Verify.setText(R.string.str_sentence_sign_up_psw_not_equal);
                }

            }
        });

        // CountdownManager is a singleton and LiveData hands its latest value to a new observer,
        // so a countdown that is still running shows here as soon as the page observes it.
        CountdownManager.getInstance().secondsLeft.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // At 0 the button is re-enabled with the "get" text. Any other value, for example
                // 42, shows "42 s" and keeps the button disabled, which blocks a second request
                // until the count reaches 0.
                if (integer == 0) {
                    vh.vGetVerifyCode.setText(R.string.str_get);
                    vh.vGetVerifyCode.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_accent));
                    vh.vGetVerifyCode.setEnabled(true);
                } else {
                    vh.vGetVerifyCode.setText(String.format("%d s", integer));
                    vh.vGetVerifyCode.setTextColor(ResourceUtils.getThemeAttrData(mFragmentActivity, R.attr.color_default_content_invalid));
                    vh.vGetVerifyCode.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                mFragmentActivity.finish();
            }
        });

        vh.vSelectCountry.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // The chosen country is acted on only when resultCode is 1, and it is read from
                // the "key_country_code" extra.
                ActivityNavigator.startActivityForResultClass((ActivityResultHost) mFragmentActivity, ActivityCountryChoice.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode != 1) {
                            return;
                        }
                        /* Get new country code and switch region. */
                        String country = data.getStringExtra("key_country_code");
                        ProgressDialog.getInstance().show(mFragmentActivity);
                        // Runs off the main thread because the region calls go to the SDK. A
                        // country on the same server is only persisted. Any other country first
                        // needs switchRegionWithoutLogin to succeed; if it fails, a toast is shown
                        // and nothing is persisted.
                        ThreadExeUtil.execGlobal("SwitchRegion", new Runnable() {
                            @Override
                            public void run() {
                                if (PwSdk.PwModuleUser.isSameServer(country)) {
                                    ClientStateCache.getInstance().persistName(mFragmentActivity, country);
                                } else {
                                    if (PwSdk.PwModuleUser.switchRegionWithoutLogin(country)) {
                                        ClientStateCache.getInstance().persistName(mFragmentActivity, country);
                                    } else {
                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_switch_region_failed);
                                    }
                                }

                                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                                if (modelPageSignUp == null) {
                                    return;
                                }
                                // serial is set whatever the switch result, so the form's country,
                                // hint and labels follow the new choice even after a failed
                                // switch.
                                modelPageSignUp.setSerial(country);
                                vm.liveDataSignUp.refresh();

                                // The dialog closes only after the refresh has been posted, so the
                                // redraw already uses the new country.
                                ProgressDialog.getInstance().close();
                            }
                        });

                    }
                });
            }
        });

        // NoSpaceInputFilter blocks spaces while typing, and the trim below also removes leading
        // and trailing whitespace.
        vh.vAccount.setFilters(new InputFilter[]{new NoSpaceInputFilter()});
        vh.vAccount.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                if (modelPageSignUp == null) {
                    return;
                }
                modelPageSignUp.setModel(s.toString().trim());
                vm.liveDataSignUp.refresh();
            }
        });

        vh.vVerifyCode.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                if (modelPageSignUp == null) {
                    return;
                }
                // The verification code is trimmed the same way as the account before it is
                // stored.
                modelPageSignUp.setFirmware(s.toString().trim());
                vm.liveDataSignUp.refresh();
            }
        });

        vh.vGetVerifyCode.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                ProgressDialog.getInstance().show(mFragmentActivity);
                // Runs the checks in order: length, then existence, then the code request. Each
                // early exit closes the dialog itself, because the close on the normal path is
                // only reached after getVerifyCode.
                ThreadExeUtil.execGlobal("CheckAccount", new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                        if (modelPageSignUp == null) {
                            ProgressDialog.getInstance().close();
                            return;
                        }
                        String account = modelPageSignUp.getModel();
                        // Fewer than 6 characters is rejected before any network call. For
                        // example, "abcde" has length 5 and gets the length-error toast.
                        if (TextUtils.isEmpty(account) || account.length() < 6) {
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_account_length_error);
                            return;
                        }
                        /* Check whether the account exists. */
                        if (PwSdk.PwModuleUser.isAccountExist(modelPageSignUp.getModel())) {
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_account_exist);
                            return;
                        }
                        /* Get verify code. */
                        String verifyCode = PwSdk.PwModuleUser.getVerifyCode(modelPageSignUp.getModel());

                        ProgressDialog.getInstance().close();

                        if (verifyCode == null) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_verify_code_get_fail);
                        } else {
                            // Starting the countdown feeds secondsLeft, so the observer above
                            // disables the button right away.
                            CountdownManager.getInstance().start();

                            /* Set verify code. */
                            modelPageSignUp.setFirmware(verifyCode);
                            // The fetched code goes into firmware, and the observer fills the
                            // verification field with it.
                            vm.liveDataSignUp.refresh();
                        }

                    }
                });

            }
        });

        vh.vPsw.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                if (modelPageSignUp == null) {
                    return;
                }
                // Unlike the account and the code, passwords are stored untrimmed, so spaces are
                // kept as part of the password.
                String password = s.toString();
                modelPageSignUp.setIp(password);
                vm.liveDataSignUp.refresh();
            }
        });

        vh.vPsw2.setTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                if (modelPageSignUp == null) {
                    return;
                }
                String password = s.toString();
                modelPageSignUp.setMac(password);
                vm.liveDataSignUp.refresh();
            }
        });

        // Both document links open ActivityWebManual, and only the "fileType" extra differs
        // between them.
        vh.vUserAgreement.setOnClickListener(ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "provision");
                mFragmentActivity.startActivity(intent);
            }
        }));

        vh.vPrivacyPolicy.setOnClickListener(ThrottleClickListener.wrap(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mFragmentActivity, ActivityWebManual.class);
                intent.putExtra("fileType", "pravicy");
                mFragmentActivity.startActivity(intent);
            }
        }));

        // The checks run in order: agreement box, then account format, then password match. The
        // network sign-up runs only after all of them pass.
        vh.vSignUp.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                DeviceInfo modelPageSignUp = vm.liveDataSignUp.getValue();
                if (modelPageSignUp == null) {
                    return;
                }
                if (!vh.vAgree.isChecked()) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_check_user_privacy);
                    return;
                }
                /* Check account validity. */
                boolean accountValid = false;
                String country = modelPageSignUp.getSerial();
                String account = modelPageSignUp.getModel();
                // A country that allows custom accounts accepts any account here. Otherwise the
                // account must be a phone account (only if the country allows phone) or an email.
                // For example, "user01" in an email-only country gets the format toast.
                if (PwSdkVerify.PwVerifyUser.isSignUpSupportCustom(country)) {
                    accountValid = true;
                } else {
                    if (PwSdkVerify.PwVerifyUser.isSignUpSupportPhone(country)) {
                        accountValid = PwSdkVerify.PwVerifyUser.isPhoneAccount(account);
                    }
                    if (!accountValid) {
                        accountValid = PwSdkVerify.PwVerifyUser.isEmailAccount(account);
                    }
                }
                if (!accountValid) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.email_format_incorrect);
                    return;
                }

                /* Check that both passwords match. */
                if (!modelPageSignUp.getIp().equals(modelPageSignUp.getMac())) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_not_equal);
                    return;
                }

                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("Signup", new Runnable() {
                    @Override
                    public void run() {
                        // The account, the password and the verification code go to the SDK from
                        // the model's model, ip and firmware fields.
                        int result = PwSdk.PwModuleUser.signup(modelPageSignUp.getModel(), modelPageSignUp.getIp(), modelPageSignUp.getFirmware());
                        Logger.i("Sign Up result=%d", result);
                        ProgressDialog.getInstance().close();
                        // 0 is success. The listed codes map to the verify-code, account-exists
                        // and length toasts, while 1 and any unlisted code show the unknown
                        // message.
                        switch (result) {
                            case 1:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_unknown);
                                break;
                            case 10000300:
                            case 10000801:
                            case 10000802:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_verify_code_error);
                                break;
                            case 10000100:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_account_exist);
                                break;
                            case 20000208:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_account_length_error);
                                break;
                            case 20000209:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_sign_up_psw_length_error);
                                break;
                            // On success the caller gets the account under "account" and the
                            // password under "psw", with result code 0, before this activity
                            // finishes.
                            case 0:
                                Intent intent = new Intent();
                                intent.putExtra("account", modelPageSignUp.getModel());
                                intent.putExtra("psw", modelPageSignUp.getIp());
                                mFragmentActivity.setResult(0, intent);
                                mFragmentActivity.finish();
                                break;
                            default:
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_unknown);
                                break;
                        }

                    }
                });

            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The theme's small radius is read once and applied to the country selector, the four
        // input clips and the sign-up button.
        float radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vSelectCountry, radius);
        ViewCornerUtils.setRadius(vh.vClipAccount, radius);
        ViewCornerUtils.setRadius(vh.vClipVerifyCode, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw, radius);
        ViewCornerUtils.setRadius(vh.vClipPsw2, radius);
        ViewCornerUtils.setRadius(vh.vSignUp, radius);
    }
}
