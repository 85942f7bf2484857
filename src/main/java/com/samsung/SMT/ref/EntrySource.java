package com.samsung.SMT.ref;

/**
 * The kind of engine data a voice is built from: HMM (statistical), NN (neural) or UC (unit
 * concatenation). VoiceDataInfo groups the file types each kind needs.
 */
public enum EntrySource
{
	HMM, NN, UC
}
