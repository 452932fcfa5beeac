/*
 * Mutable holder for one notice: title, content, a jump string, two button labels, an image URL
 * and two flags. Each accessor copies the value in or out without validation.
 */
package com.zenridor.www.entity.response;

public class NoticeBean {
    private String title;
    private String content;
    private String jump;
    private String successBtName;
    private String failBtName;
    private String imgUrl;
    /**
     * Named isPop but exposed through isPop() and setPop(), so bean-style introspection sees a
     * property called pop while field-based mapping sees isPop; isLogin below follows the same
     * pattern. Both flags default to false.
     */
    private boolean isPop;
    private boolean isLogin;

    public boolean isPop() {
        return isPop;
    }

    public void setPop(boolean pop) {
        isPop = pop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getSuccessBtName() {
        return successBtName;
    }

    public void setSuccessBtName(String successBtName) {
        this.successBtName = successBtName;
    }

    public String getFailBtName() {
        return failBtName;
    }

    public void setFailBtName(String failBtName) {
        this.failBtName = failBtName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }
}
