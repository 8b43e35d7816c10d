package com.brileno.kioskapi.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the kiosk server does with uploaded files: e-mail them, or store them in an S3 bucket.
 * Built with EmailBuilder or S3Builder, and sent as JSON beside the files.
 */
public class SendDataAction {
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_S3 = "s3";

    private final String type;
    private final List<String> receipients;
    private final String subject;
    private final String body;
    private final String bucketName;

    private SendDataAction(String type, List<String> receipients, String subject, String body, String bucketName) {
        this.type = type;
        this.receipients = receipients;
        this.subject = subject;
        this.body = body;
        this.bucketName = bucketName;
    }

    public static class EmailBuilder {
        private final List<String> receipients = new ArrayList<>();
        private String subject;
        private String body;

        public EmailBuilder addReceipient(String receipient) {
            receipients.add(receipient);
            return this;
        }

        public EmailBuilder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public EmailBuilder body(String body) {
            this.body = body;
            return this;
        }

        public SendDataAction build() {
            return new SendDataAction(TYPE_EMAIL, receipients, subject, body, null);
        }
    }

    public static class S3Builder {
        private String bucketName;

        public S3Builder bucketName(String bucketName) {
            this.bucketName = bucketName;
            return this;
        }

        public SendDataAction build() {
            return new SendDataAction(TYPE_S3, null, null, null, bucketName);
        }
    }
}
