/*
 * Pulls the preview text out of a content block list.
 */
package cn.drabevex.android.circle.content;

import android.text.TextUtils;

import java.util.List;

public class ContentInfoUtils {

    /**
     * The first non-empty "text" block, or "" when there is none.
     */
    public static String getFirstText(List<ContentInfo> contentList) {
        // A null list gives "", the same as a list with no text.
        if (contentList != null) {
            for (ContentInfo contentInfo : contentList) {
                // Matches "text" ignoring case and skips empty text, so a leading empty block does
                // not hide a later one.
                if ("text".equalsIgnoreCase(contentInfo.getDataType()) && !TextUtils.isEmpty(contentInfo.getDataContent())) {
                    return contentInfo.getDataContent();
                }
            }
        }
        return "";
    }
}
