/*
 * Stand-in for the com.melnelor.bdf framework, which no registry serves: only the members that dasc calls.
 */
package com.melnelor.bdf.base.common.result;

/**
 * Reply body: a status and a message.
 */
public class Result {
    private final String status;
    private final String message;

    public Result(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public Result(String status, Throwable e) {
        this(status, e.getMessage());
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
