/*
 * Exit prompt with a cancel button, a "more" button and an advertising picture. The picture and
 * the analytics events depend on a user state read once from AppDataStore at construction,
 * together with the AppConstants.enabled flag. States map to picture groups this way: 0 with the
 * flag on uses the new-user group; 1, 2, or 0 with the flag off use the discount group; 3 uses the
 * VIP-expired group; 4 uses the get-VIP group; any other value loads and reports nothing. setData
 * comes after construction, stores the popup config, shows the group's default picture and reports
 * an exposure event. Focus moves on the picture swap it between its default and click pictures and
 * report a choose event, while clicks on the buttons only reach the OnExitListener.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.config.AppConstants;
import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ApkConfigBean;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.ImageLoader;
import com.tv.core.view.IExitView;

public class ExitView extends IExitView implements View.OnFocusChangeListener, View.OnClickListener {
    private Button moreButton, cancelButton;
    private MyImageView adImage;
    private Context context;
    private Analytics tracker;
    /**
     * Set from AppDataStore in the constructor and not changed afterwards; every branch below acts
     * only on values 0 to 4.
     */
    private int userState = 0;
    /**
     * focusedDrawable is captured when the picture gains focus, so it holds the resting image
     * shown before focus. unfocusedDrawable is captured on focus loss, so it holds the image shown
     * while focused. Each swap reuses these instead of loading again.
     */
    private Drawable unfocusedDrawable, focusedDrawable;
    private IExitView.OnExitListener exitListener;
    /**
     * Null until setData runs; while it is null, the focus handler only swaps cached drawables and
     * never loads from the config.
     */
    ApkConfigBean.DataBean.PopupBean popupData;

    public ExitView(Context context) {
        this(context, null, 0);
    }

    public ExitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The picture gets this class as both focus and click listener. The two buttons get this
        // class for focus but lambdas for clicks, so onClick below runs only for the picture.
        LayoutInflater.from(context).inflate(R.layout.layout_exit, this);
        cancelButton = findViewById(R.id.cancel_button);
        moreButton = findViewById(R.id.bt_more);
        adImage = findViewById(R.id.im_advertise);
        adImage.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);
        moreButton.setOnFocusChangeListener(this);
        adImage.setOnClickListener(this);
        tracker = AppManager.getInstance().getConnection();
        this.userState = AppDataStore.getInstance().getInt("KEY_USER");//获取用户状态

        // The more button starts focused, with white text and the feedback_bt background. Focus
        // changes later set its background to clean_memory_select, and nothing in this class sets
        // feedback_bt again.
        moreButton.requestFocus();
        moreButton.setTextColor(getResources().getColor(R.color.white));

        cancelButton.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onCancelClick();
            }
        });
        moreButton.setOnClickListener(v -> {
            if (exitListener != null) {
                exitListener.onMoreClick();
            }
        });
        moreButton.setBackground(getResources().getDrawable(R.drawable.feedback_bt));
    }


    /**
     * Runs only for the advertising picture: the listener is told first, then one click event is
     * reported for the user state. States 2 and 0 with the flag off share the same event name, and
     * states outside 0 to 4 report nothing.
     */
    @Override
    public void onClick(View v) {
        if (exitListener != null) {
            exitListener.onAdvertiseClick();

        }
        if (userState == 0 && AppConstants.enabled) {
            tracker.reportEvent("EVENT_EXIT_NO_RECEIVING_NO_PAYING_CLICK", getResources().getString(R.string.static_exit_non_receiving_no_paying_click));

        } else if (userState == 1) {
            tracker.reportEvent("EVENT_EXIT_RECEIVING_NO_PAYING_CLICK", getResources().getString(R.string.static_exit_receiving_non_paying_click));

        } else if (userState == 2) {
            tracker.reportEvent("EVENT_EXIT_NO_PAYING_CLICK", getResources().getString(R.string.static_exit_non_paying_click));
        } else if (userState == 0 && !AppConstants.enabled) {
            tracker.reportEvent("EVENT_EXIT_NO_PAYING_CLICK", getResources().getString(R.string.static_exit_non_paying_click));
        } else if (userState == 3) {
            tracker.reportEvent("EVENT_EXIT_EXIPRING_CLICK", getResources().getString(R.string.static_exit_membership_expiring_click));
        } else if (userState == 4) {
            tracker.reportEvent("EVENT_EXIT_EXIPRED_CLICK", getResources().getString(R.string.static_exit_membership_expired_click));


        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            // Gaining focus on cancel also gives the more button the clean_memory_select
            // background, replacing the initial feedback_bt one.
            case R.id.cancel_button:
                if (hasFocus) {
                    moreButton.setBackground(getResources().getDrawable(R.drawable.clean_memory_select));
                    cancelButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    cancelButton.setTextColor(getResources().getColor(R.color.black_full_66));
                }
                break;
            // On focus loss the more button turns grey and takes the clean_memory_select
            // background; gaining focus only restores white text.
            case R.id.bt_more:
                if (hasFocus) {
                    moreButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    moreButton.setTextColor(getResources().getColor(R.color.black_full_66));
                    moreButton.setBackground(getResources().getDrawable(R.drawable.clean_memory_select));
                }
                break;
            case R.id.im_advertise:
                if (hasFocus) {
                    // Trace: the first focus gain stores the default picture D here and, with
                    // unfocusedDrawable still null, loads the click picture C. The following loss
                    // stores C in unfocusedDrawable and shows D again. The next gain finds C
                    // cached and shows it without loading.
                    focusedDrawable = adImage.getDrawable();
                    if (unfocusedDrawable != null) {
                        // The cast needs the cached drawable to be a BitmapDrawable; a recycled
                        // bitmap is skipped, leaving the current picture on screen.
                        Bitmap bitmap = ((BitmapDrawable) unfocusedDrawable)
                                .getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                            adImage.setImageBitmap(bitmap);
                    } else if (popupData != null) {
                        if (userState == 0 && AppConstants.enabled) {
                            if (popupData.getNewUser() != null && !TextUtils.isEmpty(popupData.getNewUser().getDefaultX())) {
                                ImageLoader.load(context,popupData.getNewUser().getClick(),adImage,focusedDrawable);
                            }
                        } else {
                            if (userState == 1 || userState == 2 || (userState == 0 && !AppConstants.enabled)) {
                                if (popupData.getDiscount() != null && !TextUtils.isEmpty(popupData.getDiscount().getDefaultX())) {
                                    ImageLoader.load(context,popupData.getDiscount().getClick(),adImage,focusedDrawable);
                                }
                            } else if (userState == 3) {
                                if (popupData.getVipExpired() != null && !TextUtils.isEmpty(popupData.getVipExpired().getDefaultX())) {
                                    ImageLoader.load(context,popupData.getVipExpired().getClick(),adImage,focusedDrawable);
                                }
                            } else if (userState == 4) {
                                if (popupData.getGetVip() != null && !TextUtils.isEmpty(popupData.getGetVip().getDefaultX())) {
                                    ImageLoader.load(context,popupData.getGetVip().getClick(),adImage,focusedDrawable);
                                }

                            }

                        }

                    }
                    // Enlarges the picture by 10% over 200 ms on focus; the loss branch scales it
                    // back to 1.0 with the same timing.
                    ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(v);
                    viewPropertyAnimatorCompat.setDuration(200L);
                    viewPropertyAnimatorCompat.scaleX(1.1f);
                    viewPropertyAnimatorCompat.scaleY(1.1f);
                    viewPropertyAnimatorCompat
                            .setInterpolator(new LinearInterpolator());
                    viewPropertyAnimatorCompat.start();

                    // Reports one choose event per focus gain, using the same state mapping as the
                    // click events.
                    if (userState == 0 && AppConstants.enabled) {
                        tracker.reportEvent("EVENT_EXIT_NO_RECEIVING_NO_PAYING_CHOOSE", getResources().getString(R.string.static_exit_non_receiving_no_paying_choose));

                    } else if (userState == 1) {
                        tracker.reportEvent("EVENT_EXIT_RECEIVING_NO_PAYING_CHOOSE", getResources().getString(R.string.static_exit_receiving_non_paying_choose));

                    } else if (userState == 2) {
                        tracker.reportEvent("EVENT_EXIT_NO_PAYING_CHOOSE", getResources().getString(R.string.static_exit_non_paying_choose));
                    } else if (userState == 0 && !AppConstants.enabled) {
                        tracker.reportEvent("EVENT_EXIT_NO_PAYING_CHOOSE", getResources().getString(R.string.static_exit_non_paying_choose));
                    } else if (userState == 3) {
                        tracker.reportEvent("EVENT_EXIT_EXIPRING_CHOOSE", getResources().getString(R.string.static_exit_membership_expiring_choose));
                    } else if (userState == 4) {
                        tracker.reportEvent("EVENT_EXIT_EXIPRED_CHOOSE", getResources().getString(R.string.static_exit_membership_expired_choose));


                    }

                } else {
                    // Captures what is showing while focused, normally the click picture, so the
                    // next gain can restore it.
                    unfocusedDrawable = adImage.getDrawable();
                    if (focusedDrawable != null) {
                        Bitmap bitmap = ((BitmapDrawable) focusedDrawable)
                                .getBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                            adImage.setImageBitmap(bitmap);
                    } else if (popupData != null) {
                        if (userState == 0 && AppConstants.enabled) {
                            if (popupData.getNewUser() != null && !TextUtils.isEmpty(popupData.getNewUser().getDefaultX())) {
                                ImageLoader.load(context, popupData.getNewUser().getDefaultX(), adImage, adImage.getDrawable());
                            }
                        } else {
                            if (userState == 1 || userState == 2 || (userState == 0 && !AppConstants.enabled)) {
                                if (popupData.getDiscount() != null && !TextUtils.isEmpty(popupData.getDiscount().getDefaultX())) {
                                    ImageLoader.load(context, popupData.getDiscount().getDefaultX(), adImage, adImage.getDrawable());
                                }
                            } else if (userState == 3) {
                                if (popupData.getVipExpired() != null && !TextUtils.isEmpty(popupData.getVipExpired().getDefaultX())) {
                                    ImageLoader.load(context, popupData.getVipExpired().getDefaultX(), adImage, adImage.getDrawable());
                                }
                            } else if (userState == 4) {
                                if (popupData.getGetVip() != null && !TextUtils.isEmpty(popupData.getGetVip().getDefaultX())) {
                                    ImageLoader.load(context, popupData.getGetVip().getDefaultX(), adImage, adImage.getDrawable());
                                }

                            }

                        }

                    }
                    ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(v);
                    viewPropertyAnimatorCompat.setDuration(200L);
                    viewPropertyAnimatorCompat.scaleX(1.0f);
                    viewPropertyAnimatorCompat.scaleY(1.0f);
                    viewPropertyAnimatorCompat
                            .setInterpolator(new LinearInterpolator());
                    viewPropertyAnimatorCompat.start();

                }

                break;
        }
    }

    @Override
    public void setData(ApkConfigBean.DataBean.PopupBean data) {
        // The config is stored even when null, and in that case nothing is loaded or reported.
        // Otherwise the default picture of the user's group is loaded and one exposure event is
        // reported. For example, state 1 loads the discount default and reports
        // EVENT_EXIT_RECEIVING_NO_PAYING. A group with a missing bean or an empty default URL
        // still reports its event.
        popupData = data;
        if (popupData != null) {
            if (userState == 0 && AppConstants.enabled) {
                if (popupData.getNewUser() != null && !TextUtils.isEmpty(popupData.getNewUser().getDefaultX())) {
                    ImageLoader.load(context, popupData.getNewUser().getDefaultX(), adImage);
                }
                tracker.reportEvent("EVENT_EXIT_NO_RECEIVING_NO_PAYING", getResources().getString(R.string.static_exit_non_receiving_no_paying));

            } else {
                if (userState == 1 || userState == 2 || (userState == 0 && !AppConstants.enabled)) {
                    if (popupData.getDiscount() != null && !TextUtils.isEmpty(popupData.getDiscount().getDefaultX())) {
                        ImageLoader.load(context, popupData.getDiscount().getDefaultX(), adImage);
                    }
                    if (userState == 1) {
                        tracker.reportEvent("EVENT_EXIT_RECEIVING_NO_PAYING", getResources().getString(R.string.static_exit_receiving_non_paying));

                    } else if (userState == 2) {
                        tracker.reportEvent("EVENT_EXIT_NO_PAYING", getResources().getString(R.string.static_exit_non_paying));
                    } else if (userState == 0 && !AppConstants.enabled) {
                        tracker.reportEvent("EVENT_EXIT_NO_PAYING", getResources().getString(R.string.static_exit_non_paying));
                    }

                } else if (userState == 3) {
                    // Only the state-3 branch catches exceptions from loading and reporting; they
                    // are printed and setData returns normally.
                    try {
                        if (popupData.getVipExpired() != null && !TextUtils.isEmpty(popupData.getVipExpired().getDefaultX())) {
                            ImageLoader.load(context, popupData.getVipExpired().getDefaultX(), adImage);
                        }
                        tracker.reportEvent("EVENT_EXIT_EXIPRING", getResources().getString(R.string.static_exit_membership_expiring));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (userState == 4) {
                    if (popupData.getGetVip() != null && !TextUtils.isEmpty(popupData.getGetVip().getDefaultX())) {
                        ImageLoader.load(context, popupData.getGetVip().getDefaultX(), adImage);
                    }
                    tracker.reportEvent("EVENT_EXIT_EXIPRED", getResources().getString(R.string.static_exit_membership_expired));


                }

            }

        }

    }


    /**
     * 设置监听
     */
    @Override
    public void setOnExitListener(IExitView.OnExitListener exitListener) {
        // Keeps a single listener; a later call replaces it, and null makes the three callbacks do
        // nothing.
        this.exitListener = exitListener;

    }

}
