/*
 * Lists the states a download can be in, from start to finish or error.
 */
package com.dravinix.up.my.download.model;

public enum  DownState {
    START, LOADING, PAUSE,  STOP, ERROR, FINISH;
}
