/*
 * Four constants naming which hand a measurement uses, or none.
 */
package com.weldelio.bean;

/**
 * 需要测量的手：左手、右手、双手、无
 */
public enum HandStatus {
    LEFT, RIGHT, DOUBLE, NONE
}
