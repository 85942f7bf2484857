package com.samsung.SMT.ref;

/** The parameters of one synthesis request: speech rate and pitch (100 is normal), stream and end silence (ms). */
public class SynthesisParams {
    public int speed = 100;
    public int pitch = 100;
    public String streamType = "";
    public int endSilence;
}
