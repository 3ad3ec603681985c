/*
 * Turns the response body text into an UpdateInfo; returning null or throwing UpdateException
 * marks the check as failed.
 */
package com.ralredor.update;

/**
 * 升级解析器
 */
public interface UpdateParser {
    UpdateInfo parse(String json) throws UpdateException;
}
