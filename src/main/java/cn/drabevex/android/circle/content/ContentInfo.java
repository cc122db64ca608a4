package cn.drabevex.android.circle.content;

/**
 * One block of a post or comment body: dataType "text" with the text as dataContent, or "image"
 * with the image URL.
 */
public class ContentInfo {

    /**
     * Readers match the type ignoring case and skip any other type.
     */
    private String dataType;
    private String dataContent;

    public String getDataType() {
        return dataType;
    }

    public String getDataContent() {
        return dataContent;
    }
}
