package com.zenreren.defaultanalytics;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;

/**
 * Hands the AWS SDK the single IndusAWSCredentials instance created in the constructor. refresh
 * does nothing, so this provider never replaces that object.
 */
public class IndusAWSCredentialsProvider implements AWSCredentialsProvider {

    public IndusAWSCredentials indusAWSCredentials;
    public IndusAWSCredentialsProvider() {

        indusAWSCredentials = new IndusAWSCredentials();
    }

    @Override
    public AWSCredentials getCredentials() {
        return indusAWSCredentials;
    }

    @Override
    public void refresh() {

    }
}
