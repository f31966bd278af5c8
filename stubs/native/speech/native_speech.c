/*
 * Stand-in for the speech engine libNativeSpeech.so behind com.norvovio.libspeechane.Recorder
 * (the real engine and its models cannot be had). It implements Recorder's six native methods:
 * recorderProcess starts a take and capture (Recorder.internalStartRecording), recorderCopy takes
 * the 16 kHz mono 16-bit PCM that Recording feeds and ends the take after speech followed by
 * 0.8 s of silence (or at 60 s), recorderStopProcess ends it on request; both call
 * Recorder.internalStopRecording. At the end it writes <datapath>temp/__tmp.wav and scores each
 * word of the given sentence 0..10 from the audio: the speech span (first to last voiced 20 ms
 * frame) is split among the words by their length, and a word's score is the share of voiced
 * frames in its part. It recognises no words. recorderGetResult answers "" while busy, then
 * "AudioRecordEnd", then <SpAnalyzeOneSentenceDone><array><property><score>N</score></property>...
 * or "AudioFailure" when no audio came in or the file could not be written.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define RATE 16000
#define FRAME 320                 /* 20 ms */
#define MAX_SAMPLES (RATE * 60)   /* a take ends after 60 s */
#define VOICED_RMS 500.0          /* about -36 dBFS */
#define MIN_SPEECH_FRAMES 10      /* 0.2 s of voice before an end of speech counts */
#define END_SILENCE_FRAMES 40     /* 0.8 s of silence after speech ends the take */
#define SEPS " \t\r\n"

enum { IDLE, RECORDING, ENDED, SCORED, DONE };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char datapath[1024];
static char *sentence;
static short *pcm;
static int nsamples, capacity, frames_seen, speech_frames, silence_run;
static int state = IDLE, failed;
static char *xml, *hyp;

static double frame_rms(const short *p)
{
	double sum = 0;
	for (int i = 0; i < FRAME; i++)
		sum += (double) p[i] * p[i];
	return sqrt(sum / FRAME);
}

static void put32(FILE *f, unsigned v) { unsigned char b[4] = { v, v >> 8, v >> 16, v >> 24 }; fwrite(b, 1, 4, f); }
static void put16(FILE *f, unsigned v) { unsigned char b[2] = { v, v >> 8 }; fwrite(b, 1, 2, f); }

static int write_wav(void)
{
	char path[1100];
	snprintf(path, sizeof path, "%stemp", datapath);
	for (char *s = path + 1; *s; s++)   /* mkdir -p */
		if (*s == '/') { *s = 0; mkdir(path, 0777); *s = '/'; }
	mkdir(path, 0777);
	strcat(path, "/__tmp.wav");
	FILE *f = fopen(path, "wb");
	if (!f)
		return -1;
	unsigned bytes = (unsigned) nsamples * 2;
	fwrite("RIFF", 1, 4, f); put32(f, 36 + bytes); fwrite("WAVEfmt ", 1, 8, f);
	put32(f, 16); put16(f, 1); put16(f, 1); put32(f, RATE); put32(f, RATE * 2); put16(f, 2); put16(f, 16);
	fwrite("data", 1, 4, f); put32(f, bytes);
	for (int i = 0; i < nsamples; i++)
		put16(f, (unsigned short) pcm[i]);
	return fclose(f) == 0 ? 0 : -1;
}

/* Scores the words of the sentence into xml and hyp. */
static void score(void)
{
	int nf = nsamples / FRAME, first = -1, last = -1, voiced_total = 0;
	char *voiced = calloc(nf + 1, 1);
	for (int i = 0; i < nf; i++)
		if (frame_rms(pcm + i * FRAME) > VOICED_RMS) {
			voiced[i] = 1;
			voiced_total++;
			if (first < 0) first = i;
			last = i;
		}
	int letters = 0;
	char *copy = strdup(sentence), *save, *w;
	for (w = strtok_r(copy, SEPS, &save); w; w = strtok_r(NULL, SEPS, &save))
		letters += strlen(w);
	strcpy(copy, sentence);
	xml = malloc(128 + strlen(sentence) * 40);
	hyp = calloc(strlen(sentence) + 1, 1);
	strcpy(xml, "<SpAnalyzeOneSentenceDone><array>");
	int span = last - first + 1, done = 0;
	for (w = strtok_r(copy, SEPS, &save); w; w = strtok_r(NULL, SEPS, &save)) {
		int n = 0;
		if (voiced_total >= MIN_SPEECH_FRAMES) {
			int a = first + (int) ((long) span * done / letters);
			int b = first + (int) ((long) span * (done + strlen(w)) / letters);
			if (b <= a) b = a + 1;
			int v = 0;
			for (int i = a; i < b; i++) v += voiced[i];
			n = (v * 10 + (b - a) / 2) / (b - a);
		}
		done += strlen(w);
		sprintf(xml + strlen(xml), "<property><score>%d</score></property>", n);
		if (n >= 5)   /* the words that were heard */
			strcat(strcat(hyp, *hyp ? " " : ""), w);
	}
	strcat(xml, "</array></SpAnalyzeOneSentenceDone>");
	free(copy);
	free(voiced);
}

/* Ends the take under the lock: writes the file and the result. */
static void finish(void)
{
	failed = nsamples == 0 || write_wav() != 0;
	if (!failed)
		score();
	state = ENDED;
}

static void call_static(JNIEnv *env, jclass cls, const char *name)
{
	jmethodID m = (*env)->GetStaticMethodID(env, cls, name, "()V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderInit(JNIEnv *env, jclass cls, jstring data, jstring models)
{
	const char *s = data ? (*env)->GetStringUTFChars(env, data, NULL) : NULL;
	pthread_mutex_lock(&lock);
	snprintf(datapath, sizeof datapath - 1, "%s", s ? s : "");
	if (*datapath && datapath[strlen(datapath) - 1] != '/')
		strcat(datapath, "/");
	pthread_mutex_unlock(&lock);
	if (s)
		(*env)->ReleaseStringUTFChars(env, data, s);
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderProcess(JNIEnv *env, jclass cls, jstring text)
{
	const char *s = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	pthread_mutex_lock(&lock);
	free(sentence); free(xml); free(hyp);
	sentence = strdup(s ? s : "");
	xml = hyp = NULL;
	nsamples = frames_seen = speech_frames = silence_run = 0;
	failed = 0;
	state = RECORDING;
	pthread_mutex_unlock(&lock);
	if (s)
		(*env)->ReleaseStringUTFChars(env, text, s);
	call_static(env, cls, "internalStartRecording");
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderCopy(JNIEnv *env, jclass cls, jbyteArray data, jint size)
{
	int ended = 0;
	pthread_mutex_lock(&lock);
	if (state == RECORDING && size > 0) {
		int n = (size < (*env)->GetArrayLength(env, data) ? size : (*env)->GetArrayLength(env, data)) / 2;
		if (n > MAX_SAMPLES - nsamples)
			n = MAX_SAMPLES - nsamples;
		if (nsamples + n > capacity) {
			capacity = nsamples + n + RATE;
			pcm = realloc(pcm, capacity * sizeof(short));
		}
		jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
		for (int i = 0; i < n; i++)   /* little-endian 16-bit samples */
			pcm[nsamples + i] = (short) ((b[2 * i] & 0xFF) | (b[2 * i + 1] << 8));
		(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
		nsamples += n;
		for (; (frames_seen + 1) * FRAME <= nsamples; frames_seen++) {
			if (frame_rms(pcm + frames_seen * FRAME) > VOICED_RMS) {
				speech_frames++;
				silence_run = 0;
			} else if (speech_frames >= MIN_SPEECH_FRAMES) {
				silence_run++;
			}
		}
		if (silence_run >= END_SILENCE_FRAMES || nsamples >= MAX_SAMPLES) {
			finish();
			ended = 1;
		}
	}
	pthread_mutex_unlock(&lock);
	if (ended)
		call_static(env, cls, "internalStopRecording");
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderStopProcess(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	if (state == RECORDING)
		finish();
	pthread_mutex_unlock(&lock);
	call_static(env, (*env)->GetObjectClass(env, self), "internalStopRecording");
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderGetResult(JNIEnv *env, jclass cls)
{
	const char *r = "";
	pthread_mutex_lock(&lock);
	if (state == ENDED) {
		r = failed ? "AudioFailure" : "AudioRecordEnd";
		state = failed ? DONE : SCORED;
	} else if (state == SCORED) {
		r = xml;
		state = DONE;
	}
	jstring out = (*env)->NewStringUTF(env, r);
	pthread_mutex_unlock(&lock);
	return out;
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderGetHypothesis(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring out = (*env)->NewStringUTF(env, state == SCORED || state == DONE ? (hyp ? hyp : "") : "");
	pthread_mutex_unlock(&lock);
	return out;
}
