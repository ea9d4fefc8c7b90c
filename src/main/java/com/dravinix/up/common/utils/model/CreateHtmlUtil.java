/*
 * Builds a complete HTML page for a card from a title and/or an image name in one of three
 * layouts. createHtml escapes the title and picks a font-size class from its length through
 * getTextSizeByTextLength. It then appends a layout-specific body to the HTML_MOULD header, which
 * already opens the body and an outer div; each layout closes that div, the body and the html
 * element itself.
 */
package com.dravinix.up.common.utils.model;

import android.text.TextUtils;

/**
 * 根据类型组装html字符串
 */
public class CreateHtmlUtil {

    //全屏文字card
    public static final int TEXT = 1;
    //全屏图片card
    public static final int IMAGE = 2;
    //图文card
    public static final int TEXT_IMAGE = 3;

    private static final String HTML_NORMAL_MOUDLE = "<!DOCTYPE html>\n" +
            "<html>\n" +
            " <head>\n" +
            "  <meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" />\n" +
            "  <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no;\" />\n" +
            "  <meta name=\"format-detection\" content=\"telephone=no\" />\n" +
            " </head>\n" +
            " <body>\n" +
            "  <div style=\"margin:0 10px\">";
    /**
     * Defines the CSS classes the three layouts refer to, so renaming a class needs a change both
     * here and in createHtml. The header ends inside an open div that each layout fragment closes.
     */
    private static final String HTML_MOULD = "<!DOCTYPE html>\n" +
            "<html>\n" +
            " <head>\n" +
            "  <meta http-equiv=\"content-type\" content=\"text/html;charset=utf-8\" />\n" +
            "  <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no;\" />\n" +
            "  <meta name=\"format-detection\" content=\"telephone=no\" />\n" +
            "  <style type=\"text/css\">" +
            "html,body{height:100%; width:100%; margin:0;padding:0;word-break:break-all;word-wrap:break-word;}" +
            "img,video {height:100%;width:100%;}" +
            ".height-half {min-height:48vh;width:100%;display:flex;justify-content:center;align-items:center;}" +
            ".height-full {min-height:100vh;width:100%;display:flex;justify-content:center;align-items:center;}" +
            ".img-height-half {height:48vh;width:100%;display:flex;justify-content:center;align-items:center;}" +
            ".img-height-full {height:100vh;width:100%;display:flex;justify-content:center;align-items:center;}" +
            ".big-text {font-size: 24px;line-height: 35px;}" +
            ".medium-text {font-size: 20px;line-height: 30px;}" +
            ".small-text {font-size: 17px;line-height: 28px;}" +
            "</style>\n" +
            " </head>\n" +
            " <body>\n" +
            "  <div style=\"margin:0 10px\">";

    //获取最终的网页分片字符串
    public static String createHtml(String title, String imageName, int cardType){
        StringBuilder htmlBuilder;
        htmlBuilder = new StringBuilder(HTML_MOULD);

        // This default applies when the title is empty, as for an IMAGE card.
        String textSize = "small-text";
        StringBuffer htmlPartStr = new StringBuffer();
        // The size is chosen from the unescaped length, so the entities added below do not push a
        // title into a smaller size. "&" is replaced first so that the "&" of each later entity is
        // not escaped again. Newlines become <br /> last, after "<" has been escaped, so the break
        // tag stays markup.
        if (!TextUtils.isEmpty(title)) {
            textSize = getTextSizeByTextLength(title);
            title = title.replace("&","&amp");
            title = title.replace("<","&lt;");
            title = title.replace(">","&gt;");
            title = title.replace("\"","&quot"); // 解析成双引号
            title = title.replace(" ","&nbsp");  //解析成空格&nbsp;
            title = title.replace("\n", "<br />"); //解析成换行
        }

        String htmlStartTag;
        String htmlEndTag;
        // IMAGE fills the height with the image and TEXT fills it with the title. TEXT_IMAGE
        // stacks the image in the upper half over the text in the lower half. Any other type
        // appends nothing after the header.
        switch (cardType) {
            case IMAGE:
                htmlStartTag = "<div class=\"img-height-full\">\n" +
                        "    <img src=\"";
                htmlEndTag = "\" style=\"object-fit:contain;\"/>\n" +
                        "</div></div>\n" +
                        "</body>\n" +
                        "</html>";
                htmlPartStr
                        .append(htmlStartTag)
                        .append(imageName)
                        .append(htmlEndTag);
                break;
            case TEXT:
                htmlStartTag = "<div class=\"height-full " + textSize + "\">\n<p>";
                htmlEndTag = "</p>\n</div></div>\n</body>\n</html>";
                htmlPartStr
                        .append(htmlStartTag)
                        .append(title)
                        .append(htmlEndTag);
                break;

            case TEXT_IMAGE:
                //图文card在网页中加载的字体要根据内容的多少来进行相应的调整
                htmlStartTag = "<div class=\"img-height-half\" style=\"background-color:#F0F0F0\">\n" +
                        "    <img src=\"";
                String textImageStr = "\" style=\"object-fit:contain;\"/>\n" +
                        "</div>\n" +
                        "<div class=\"height-half " + textSize + "\">\n" +
                        "\t<p>";
                htmlEndTag = "</p>\n" +
                        "</div></div>\n" +
                        "</body>\n" +
                        "</html>";

                htmlPartStr
                    .append(htmlStartTag)
                    .append(imageName)
                    .append(textImageStr)
                    .append(title)
                    .append(htmlEndTag);
                break;
            default:
                break;
        }
        htmlBuilder.append(htmlPartStr.toString());
        return htmlBuilder.toString();
    }

    /**
     * Thresholds: 60 or more characters give small-text, 24 to 59 give medium-text, and fewer than
     * 24 give big-text. For example, a 30-character title gets medium-text at 20px.
     */
    private static String getTextSizeByTextLength(String title) {
        String textSize;
        int length = title.length();
        if (length >= 60) {
            textSize = "small-text";
        } else if (length >= 24) {
            textSize = "medium-text";
        } else {
            textSize = "big-text";
        }
        return textSize;
    }

}
