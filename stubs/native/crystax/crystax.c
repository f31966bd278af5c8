/*
 * Stand-in for libcrystax.so, the CrystaX NDK C runtime that Recorder loads before NativeSpeech.
 * The stand-in engine needs nothing from it beyond the system C library, so it is empty.
 */
typedef int crystax_empty;
