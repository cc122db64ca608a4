/*
 * Puts text, an Intent or a Uri on the system clipboard, or reads one back, but only after the
 * user has allowed clipboard use. Consent is an int stored under allow_use_clipboard: -1 when
 * never answered, 0 when refused and 1 when allowed. Every public method shows a confirm dialog
 * whenever the value is not 1, so a refusal is asked again on the next call; allowing stores 1 and
 * does the work, and cancelling stores 0. Results reach a ClipboardListener, and they arrive
 * later, on the button click, when the dialog is shown.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * 剪切版
 */
public class ClipboardUtils {

    /**
     * code is 1 when use was allowed and 0 when it was refused. value is null on refusal, and also
     * on a read that finds nothing of the requested type.
     */
    public interface ClipboardListener<T> {
        void onClipboard(int code, T value);
    }

    /**
     * 是否允许使用剪切板
     */
    public static int allowUseClipboard(Context context) {
        // Returns -1 when no choice has ever been stored.
        return PreferencesUtils.get(context, "allow_use_clipboard", -1);
    }

    public static void allowUseClipboard(Context context, int action) {
        // Values outside -1..1 are stored as 0, so 5 or -2 both become a refusal.
        if (action < -1 || action > 1) {
            action = 0;
        }
        PreferencesUtils.set(context, "allow_use_clipboard", action);
    }

    /**
     * 设置剪切板的内容为文本
     */
    public static void copyToClipboard(final EasyActivity activity, final String text, final ClipboardListener<CharSequence> listener) {
        // Any value other than 1, including the never-answered -1, brings up the dialog. Its
        // callbacks run after show returns, whereas the else branch reports to the listener before
        // this method returns.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            // Consent is saved before copying, so later calls skip the dialog.
                            copyToClipboard(activity, ClipData.newPlainText("text", text));
                            onClipboard(listener, 1, text);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // Cancelling stores 0 rather than -1. The dialog still appears next
                            // time, but the saved state now records a refusal.
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        } else {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newPlainText("text", text));
            onClipboard(listener, 1, text);
        }
    }

    /**
     * 设置剪切板的内容为Intent
     */
    public static void copyToClipboard(final EasyActivity activity, final Intent intent, final ClipboardListener<Intent> listener) {
        // Same flow as the text overload, with the Intent wrapped by ClipData.newIntent under the
        // label intent.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            copyToClipboard(activity, ClipData.newIntent("intent", intent));
                            onClipboard(listener, 1, intent);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        } else {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newIntent("intent", intent));
            onClipboard(listener, 1, intent);
        }
    }

    /**
     * 设置剪切板的内容为Uri
     */
    public static void copyToClipboard(final EasyActivity activity, final Uri uri, final ClipboardListener<Uri> listener) {
        // Same flow again; newRawUri wraps the Uri as-is, without asking a content resolver for
        // its type.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            copyToClipboard(activity, ClipData.newRawUri("rawuri", uri));
                            onClipboard(listener, 1, uri);
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    })
                    .show(activity);
        } else {
            allowUseClipboard(activity, 1);
            copyToClipboard(activity, ClipData.newRawUri("rawuri", uri));
            onClipboard(listener, 1, uri);
        }
    }

    /**
     * Skips the write when the page is null, finishing or destroyed. The public callers still
     * report code 1 with their value afterwards.
     */
    private static void copyToClipboard(EasyActivity activity, ClipData clipData) {
        if (!ActivityUtils.isDestroyed(activity)) {
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clipData);
        }
    }

    /**
     * 从剪切板中获取为text内容
     */
    public static void getClipboardText(final EasyActivity activity, final ClipboardListener<CharSequence> listener) {
        // Only the first clip item is read. coerceToText converts any item kind to text, so an
        // Intent or Uri item also yields a string here.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // Consent is saved first and the clipboard is read at click time, so
                            // the result reflects the content present when the user allowed, not
                            // when the method was called.
                            allowUseClipboard(activity, 1);
                            ClipData clipboard = getClipboard(activity);
                            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).coerceToText(activity) != null) {
                                onClipboard(listener, 1, clipboard.getItemAt(0).coerceToText(activity));
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    }).show(activity);
        } else {
            allowUseClipboard(activity, 1);
            ClipData clipboard = getClipboard(activity);
            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).coerceToText(activity) != null) {
                onClipboard(listener, 1, clipboard.getItemAt(0).coerceToText(activity));
            } else {
                onClipboard(listener, 1, null);
            }
        }
    }

    /**
     * 从剪切板中获取为Intent内容
     */
    public static void getClipboardIntent(final EasyActivity activity, final ClipboardListener<Intent> listener) {
        // Returns only the first item's Intent, so a clip holding text or a Uri gives code 1 with
        // null.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            ClipData clipboard = getClipboard(activity);
                            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).getIntent() != null) {
                                onClipboard(listener, 1, clipboard.getItemAt(0).getIntent());
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    }).show(activity);
        } else {
            allowUseClipboard(activity, 1);
            ClipData clipboard = getClipboard(activity);
            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).getIntent() != null) {
                onClipboard(listener, 1, clipboard.getItemAt(0).getIntent());
            } else {
                onClipboard(listener, 1, null);
            }
        }
    }

    /**
     * 从剪切板中获取为Uri内容
     */
    public static void getClipboardUri(final EasyActivity activity, final ClipboardListener<Uri> listener) {
        // Returns only the first item's Uri, so a clip holding text or an Intent gives code 1 with
        // null.
        if (allowUseClipboard(activity) != 1) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.dialog_allow_use_clipboard_message)
                    .positiveButton(R.string.dialog_allow, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 1);
                            ClipData clipboard = getClipboard(activity);
                            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).getUri() != null) {
                                onClipboard(listener, 1, clipboard.getItemAt(0).getUri());
                            } else {
                                onClipboard(listener, 1, null);
                            }
                        }
                    })
                    .negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            allowUseClipboard(activity, 0);
                            onClipboard(listener, 0, null);
                        }
                    }).show(activity);
        } else {
            allowUseClipboard(activity, 1);
            ClipData clipboard = getClipboard(activity);
            if (clipboard != null && clipboard.getItemCount() > 0 && clipboard.getItemAt(0).getUri() != null) {
                onClipboard(listener, 1, clipboard.getItemAt(0).getUri());
            } else {
                onClipboard(listener, 1, null);
            }
        }
    }

    /**
     * Returns null when the page is gone or the clipboard has no primary clip. The readers report
     * that case as code 1 with null.
     */
    private static ClipData getClipboard(EasyActivity activity) {
        if (!ActivityUtils.isDestroyed(activity)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboard.hasPrimaryClip()) {
                return null;
            }
            return clipboard.getPrimaryClip();
        }
        return null;
    }


    /**
     * With a null listener the caller gets no result, but the clipboard and the stored consent
     * still change.
     */
    private static <T> void onClipboard(ClipboardListener<T> listener, int code, T value) {
        if (listener != null) {
            listener.onClipboard(code, value);
        }
    }
}
