/*
 * Plain mutable holder for one outgoing mail: subject, body, sender account, sender display name
 * and receiver account. Setters store what they are given without checks, and each field stays
 * null until its setter runs, so a sender must set every value it needs before reading it.
 */
package com.example.junnan.smstowechat.Email;

public class EmailMessage {
    private String subject;
    private String content;
    private String senderAccount;
    private String senderName;
    private String receiverAccount;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderAccount() {
        return senderAccount;
    }

    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }
}
