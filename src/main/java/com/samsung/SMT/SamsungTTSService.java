/*
 * Implements an Android text-to-speech service on top of the shared EngineManager singleton.
 * Language and voice queries normalize the language, country and variant through VoiceUtils and
 * pass them to the manager. Voice lists are built from the manager's LangGroup entries. Synthesis
 * first makes sure the requested voice is loaded in the manager's engine. It then rewrites TtsSpan
 * markup into plain text or an SSML document, adjusts the parameters, and hands text and callback
 * to the engine. The engine is looked up from the manager again at each use and null-checked each
 * time.
 */
package com.samsung.SMT;

import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.speech.tts.Voice;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TtsSpan;

import com.samsung.SMT.engine.SpeechEngine;
import com.samsung.SMT.ref.LangGroup;
import com.samsung.SMT.ref.Language;
import com.samsung.SMT.util.Logger;
import com.samsung.SMT.ref.SynthesisParams;
import com.samsung.SMT.ref.VoiceEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import data.VoiceNameParts;

import manager.PackageCheck;
import util.TtsSpanInfo;

import manager.EngineManager;

import util.FileCheck;
import util.Log2;
import util.StringUtils;
import helper.VoiceUtils;

public class SamsungTTSService extends TextToSpeechService
{
	/** The app's version code, which the old update manager compares preloaded voice data with. */
	public static int currentVersionCode = PackageCheck.getInstance().versionCode;
	/** The old update manager's log. */
	public static Logger logger = Logger.getInstance();
	/** For each language of Language.SUPPORTED_LANGUAGES, the array resources of its female and male voice names. */
	public static final int[][] arr_voice_ID = new int[Language.SUPPORTED_LANGUAGES.length][];

	/**
	 * Gives every supported language the same pair of female and male name resources, so a slot is
	 * never null.
	 */
	static
	{
		for (int i = 0; i < arr_voice_ID.length; i++)
		{
			arr_voice_ID[i] = new int[] { R.array.voice_names_female, R.array.voice_names_male };
		}
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();
	}

	@Override
	public final void onDestroy()
	{
		// Unloads the engine's current voice after the framework teardown; when the manager has no
		// engine, nothing is unloaded.
		super.onDestroy();

		Log2.info("Service unbound.", 0);

		EngineManager engineManager = EngineManager.getInstance();
		if (engineManager.getEngine() != null)
		{
			engineManager.getEngine().unloadCurrentEngine();
		}
	}


	/**
	 * Availability is checked without logging. A full language-country match builds the family
	 * name from the given country. A language-only match first swaps in the manager's default
	 * country for that language. Any other result builds a name from all three given parts.
	 * Setting variant to "default" only changes what the trace line prints.
	 */
	@Override
	public final String onGetDefaultVoiceNameFor(String language, String country, String variant)
	{
		int availability = getLanguageAvailability(language, country, variant, false);
		String familyName = null;
		if (availability == TextToSpeech.LANG_COUNTRY_AVAILABLE)
		{
			familyName = VoiceUtils.getDefaultVoiceName(language, country);
			variant = "default";
		}
		else if (availability == TextToSpeech.LANG_AVAILABLE)
		{
			EngineManager engineManager = EngineManager.getInstance();
			country = engineManager.getDefaultCountry(language, country);

			familyName = VoiceUtils.getDefaultVoiceName(language, country);
			variant = "default";
		}
		else
		{
			familyName = VoiceUtils.getVoiceName(language, country, variant);
		}

		Log2.trace("onGetDefaultVoiceNameFor : %s-%s-%s = %s", language, country, variant, familyName);

		return familyName;
	}

	/**
	 * Returns the matching voice entry's feature set, or an empty set when any normalized part is
	 * empty, no group exists for the language key, or the group has no entry for the voice; the
	 * result is never null.
	 */
	@Override
	public final Set<String> onGetFeaturesForLanguage(String language, String country, String voice)
	{
		HashSet<String> features = null;

		String n_language = VoiceUtils.normalizeLanguage(language);
		String n_country = VoiceUtils.normalizeCountry(country);
		String n_voice = VoiceUtils.normalizeVariant(voice);
		VoiceUtils.validateVariant(n_voice);
		VoiceUtils.cleanVariant(n_voice);

		EngineManager engineManager = EngineManager.getInstance();
		engineManager.refresh();

		if (StringUtils.isNotEmpty(n_language) && StringUtils.isNotEmpty(n_country) && StringUtils.isNotEmpty(n_voice))
		{
			LangGroup langGroup = engineManager.getLangGroup(VoiceUtils.getLangKey(n_language, n_country));
			if (langGroup != null)
			{
				VoiceEntry entry = langGroup.getEntry(n_voice);
				if (entry != null)
				{
					// The entry's own set is returned as is, not a copy.
					features = entry.features;
					if (features == null)
					{
						features = new HashSet<>();
					}
				}
			}
		}

		if (features == null)
		{
			features = new HashSet<>();
		}

		return features;
	}

	/**
	 * The framework expects a language, country and variant triple, so three empty strings stand
	 * in when there is no engine or it reports no current language.
	 */
	@Override
	public final String[] onGetLanguage()
	{
		String[] curLangInfo = null;

		EngineManager engineManager = EngineManager.getInstance();
		if (engineManager.getEngine() != null)
		{
			curLangInfo = engineManager.getEngine().getCurrentLanguageSet();
		}

		if (curLangInfo != null)
		{
			return  curLangInfo;
		}
		else
		{
			return new String[] { "", "", "" };
		}
	}

	/**
	 * Refreshes the manager, then lists one Voice per entry of each group, skipping entries with
	 * flag 11. Each group also gets a family Voice with variant "default" and normal quality.
	 */
	@Override
	public final List<Voice> onGetVoices()
	{
		EngineManager engineManager = EngineManager.getInstance();
		engineManager.refresh();

		ArrayList<Voice> voices = new ArrayList<>();

		try
		{
			for (LangGroup langGroup : engineManager.getLangGroups())
			{
				String language = langGroup.locale.getLanguage();
				String country = langGroup.locale.getCountry();

				for (VoiceEntry entry : langGroup.getEntries())
				{
					if (entry.hasFlag(11))
					{
						continue;
					}

					// Entry names are the type's enum name plus a two-digit index, so index 3
					// gives the suffix "03"; the voice name uses the entry's own language and
					// country, while the Locale uses the group's.
					String entryName = StringUtils.format("%s%02d", entry.type.name(), entry.index);
					String voiceName = VoiceUtils.getVoiceName(entry.language, entry.country, entryName);

					Locale locale = new Locale(language, country, entry.getVariant());

					// voice tier decides the reported quality
					int quality = Voice.QUALITY_NORMAL;
					// Tier 2 maps to high and tier 3 to very high; every other tier stays normal.
					if (entry.tier == 2)
					{
						quality = Voice.QUALITY_HIGH;
					}
					else if (entry.tier == 3)
					{
						quality = Voice.QUALITY_VERY_HIGH;
					}

					Voice voice = new Voice(voiceName, locale, quality, Voice.LATENCY_NORMAL, false, entry.features != null ? entry.features : new HashSet<>());

					voices.add(voice);
				}

				Voice familyVoice = new Voice(VoiceUtils.getDefaultVoiceName(language, country), new Locale(language, country, "default"), Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new HashSet<>());
				voices.add(familyVoice);
			}
		}
		catch (Exception e)
		{
			Log2.error("getVoices fail : %s", e.getMessage());
		}

		return voices;
	}

	@Override
	public final int onIsLanguageAvailable(String language, String country, String variant)
	{
		return getLanguageAvailability(language, country, variant, true);
	}

	/**
	 * Shared by onIsLanguageAvailable, onGetDefaultVoiceNameFor and onIsValidVoiceName; the result
	 * is the manager's TextToSpeech LANG_ code unchanged.
	 */
	public static int getLanguageAvailability(String language, String country, String variant, boolean showLog)
	{
		String n_language = VoiceUtils.normalizeLanguage(language);
		String n_country = VoiceUtils.normalizeCountry(country);
		String n_variant = VoiceUtils.normalizeVariant(variant);
		VoiceUtils.validateVariant(n_variant);
		VoiceUtils.cleanVariant(n_variant);

		EngineManager engineManager = EngineManager.getInstance();
		int result = engineManager.checkAvailability(n_language, n_country, n_variant);

		// Logs only when asked and all three normalized parts are non-null; empty parts print as
		// "null", and an unknown result code prints as an empty string.
		if (showLog && n_language != null && n_country != null && n_variant != null)
		{
			Log2.debug("[IsAvailable] %s-%s-%s is %s",
					StringUtils.isEmpty(n_language) ? "null" : n_language,
					StringUtils.isEmpty(n_country) ? "null" : n_country,
					StringUtils.isEmpty(n_variant) ? "null" : n_variant,
					(result == TextToSpeech.LANG_NOT_SUPPORTED) ? "LANG_NOT_SUPPORTED" : (result == TextToSpeech.LANG_MISSING_DATA) ? "LANG_MISSING_DATA" : (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) ? "LANG_COUNTRY_VAR_AVAILABLE" : (result == TextToSpeech.LANG_COUNTRY_AVAILABLE) ? "LANG_COUNTRY_AVAILABLE" : (result == TextToSpeech.LANG_AVAILABLE) ? "LANG_AVAILABLE" : "");
		}

		return result;
	}

	/**
	 * Succeeds for a "default" variant whose language and country are both available, or for any
	 * variant whose exact language-country-variant match is available. An empty name, a name with
	 * no parsed variant, or any other result gives ERROR.
	 */
	@Override
	public final int onIsValidVoiceName(String voiceName)
	{
		int result = TextToSpeech.ERROR;
		if (StringUtils.isEmpty(voiceName))
		{
			return result;
		}

		VoiceNameParts voiceNameParts = VoiceUtils.parseVoiceName(voiceName);
		String gender = voiceNameParts.variant;
		if (gender != null)
		{
			String language = voiceNameParts.language;
			String country = voiceNameParts.country;

			if (getLanguageAvailability(language, country, gender, false) == TextToSpeech.LANG_COUNTRY_AVAILABLE && gender.equals("default"))
			{
				result = TextToSpeech.SUCCESS;
			}
			else if (getLanguageAvailability(language, country, gender, false) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
			{
				result = TextToSpeech.SUCCESS;
			}
		}

		return result;
	}

	/**
	 * Normalizes the three parts and returns the manager's load result code unchanged.
	 */
	@Override
	public final int onLoadLanguage(String language, String country, String variant)
	{
		String n_language = VoiceUtils.normalizeLanguage(language);
		String n_country = VoiceUtils.normalizeCountry(country);
		String n_variant = VoiceUtils.normalizeVariant(variant);
		VoiceUtils.validateVariant(n_variant);
		VoiceUtils.cleanVariant(n_variant);

		EngineManager engineManager = EngineManager.getInstance();
		int result = engineManager.loadLanguage(n_language, n_country, n_variant);

		Log2.info("[LoadLanguage] done.", 0);

		return result;
	}

	@Override
	public final void onStop()
	{
		Log2.info("Called onStop()", 0);

		EngineManager engineManager = EngineManager.getInstance();
		if (engineManager.getEngine() != null)
		{
			// Stops the current engine's speech; without an engine the call does nothing.
			engineManager.getEngine().stop();
		}
	}

	@Override
	public final void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback)
	{
		Log2.debug("[Synthesize] request = %s", request.getVoiceName());

		EngineManager engineManager = EngineManager.getInstance();
		VoiceEntry curVoice = null;

		if (engineManager.getEngine() != null)
		{
			curVoice = engineManager.getEngine().getCurrentVoiceInfo();
		}

		String requestLang = VoiceUtils.normalizeLanguage(request.getLanguage());
		String requestCountry = VoiceUtils.normalizeCountry(request.getCountry());
		// A request without a voice name compares against an empty variant.
		String requestVariant = StringUtils.isNotEmpty(request.getVoiceName()) ? VoiceUtils.parseVoiceName(request.getVoiceName()).variant : "";

		// The language is reloaded only when there is no current voice or any of language, country
		// or variant differs. A null requested part never equals the current value, so it also
		// forces a load.
		if (curVoice == null || !curVoice.language.equals(requestLang) || !curVoice.country.equals(requestCountry) || !curVoice.getVariant().equals(requestVariant))
		{
			// Only LANG_NOT_SUPPORTED clears the voice; any other load result takes whatever voice
			// the engine now reports.
			if (EngineManager.getInstance().loadLanguage(requestLang, requestCountry, requestVariant) == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				curVoice = null;
			}
			else
			{
				engineManager = EngineManager.getInstance();
				if (engineManager.getEngine() != null)
				{
					curVoice = engineManager.getEngine().getCurrentVoiceInfo();
				}
				else
				{
					curVoice = null;
				}
			}
		}

		if (curVoice == null)
		{
			// The callback is started at 24000 Hz, 16-bit mono before the error is reported, and
			// every early exit below does the same.
			callback.start(24000, AudioFormat.ENCODING_PCM_16BIT, 1);
			callback.error(TextToSpeech.ERROR_NOT_INSTALLED_YET);
			Log2.warn("[Synthesize] Language was not loaded.");
			return;
		}

		int caller = request.getCallerUid();
		String callerName = PackageCheck.getCallerName(getApplicationContext(), caller);

		// Plain requests keep trimmed text; the span path below replaces it with untrimmed text.
		String sText = request.getCharSequenceText().toString().trim();
		// Only SpannableString goes through span handling; other CharSequence types are spoken as
		// the trimmed plain text.
		if (request.getCharSequenceText() instanceof SpannableString)
		{
			CharSequence charSequenceText = request.getCharSequenceText();
			if (charSequenceText != null && charSequenceText.length() > 0)
			{
				sText = charSequenceText.toString();

				// replace TtsSpans with plain text or SSML say-as markup
				SpannableStringBuilder ssb = new SpannableStringBuilder(charSequenceText);
				TtsSpan[] spans = ssb.getSpans(0, charSequenceText.length(), TtsSpan.class);
				if (spans != null && spans.length > 0)
				{
					StringBuilder changedText = new StringBuilder();
					// The same text with the plain characters escaped, for when it becomes SSML.
					StringBuilder ssmlText = new StringBuilder();
					HashMap<Integer, TtsSpanInfo> foundSpan = new HashMap<>();

					// Each span becomes a TtsSpanInfo whose replacement text surrounds the value
					// with spaces. The flag is set when the replacement is SSML say-as markup
					// rather than plain text.
					for (TtsSpan span : spans)
					{
						TtsSpanInfo info = new TtsSpanInfo();
						info.text = "";
						info.replacement = "";
						info.start = -1;
						info.end = -1;
						info.length = 0;
						info.flag = false;

						String spanType = span.getType();
						info.type = spanType;
						info.start = ssb.getSpanStart(span);
						info.end = ssb.getSpanEnd(span);
						info.length = info.end - info.start;

						// Spans that are detached or cover no characters are dropped.
						if (info.start == -1 || info.end == -1 || info.length == 0)
						{
							continue;
						}

						info.text = charSequenceText.toString().substring(info.start, info.end);

						if (spanType.equals(TtsSpan.TYPE_TEXT))
						{
							info.replacement = " " + span.getArgs().getString(TtsSpan.ARG_TEXT) + " ";
						}
						else if (spanType.equals(TtsSpan.TYPE_CARDINAL))
						{
							String number = span.getArgs().getString(TtsSpan.ARG_NUMBER);
							if (StringUtils.isNotEmpty(number))
							{
								info.replacement = StringUtils.format(" <say-as interpret-as=\"cardinal\">%s</say-as> ", number);
								info.flag = true;
							}
						}
						else if (spanType.equals(TtsSpan.TYPE_ORDINAL))
						{
							String number = span.getArgs().getString(TtsSpan.ARG_NUMBER);
							if (StringUtils.isNotEmpty(number))
							{
								info.replacement = StringUtils.format(" <say-as interpret-as=\"ordinal\">%s</say-as> ", number);
								info.flag = true;
							}
						}
						else if (spanType.equals(TtsSpan.TYPE_DIGITS))
						{
							String digits = span.getArgs().getString(TtsSpan.ARG_DIGITS);
							if (StringUtils.isNotEmpty(digits))
							{
								info.replacement = StringUtils.format(" <say-as interpret-as=\"digits\">%s</say-as> ", digits);
								info.flag = true;
							}
						}
						else if (spanType.equals(TtsSpan.TYPE_DATE))
						{
							// A missing date field is read as -1 and left out of both the format
							// and the value. TtsSpan months count from 0, so month 2 (March) and
							// day 7 give format "md" and value "03-07".
							int year = span.getArgs().getInt(TtsSpan.ARG_YEAR, -1);
							int month = span.getArgs().getInt(TtsSpan.ARG_MONTH, -1);
							int day = span.getArgs().getInt(TtsSpan.ARG_DAY, -1);

							StringBuilder dateFormat = new StringBuilder();
							StringBuilder date = new StringBuilder();

							if (year != -1)
							{
								dateFormat.append("y");
								date.append(StringUtils.format("%04d", year));
								date.append("-");
							}
							if (month != -1)
							{
								dateFormat.append("m");
								date.append(StringUtils.format("%02d", month + 1));
								date.append("-");
							}
							if (day != -1)
							{
								dateFormat.append("d");
								date.append(StringUtils.format("%02d", day));
								date.append("-");
							}

							if (date.toString().endsWith("-"))
							{
								date.deleteCharAt(date.length() - 1);
							}

							if (dateFormat.length() > 0 && date.length() > 0)
							{
								info.replacement = StringUtils.format(" <say-as interpret-as=\"date\" format=\"%s\">%s</say-as> ", dateFormat, date);
								info.flag = true;
							}
						}
						else if (spanType.equals(TtsSpan.TYPE_FRACTION))
						{
							// An integer part is joined with "+", so integer 1, numerator 3 and
							// denominator 4 give "1+3/4". A missing numerator or denominator drops
							// the whole span, even when an integer part is present.
							String integerPart = span.getArgs().getString(TtsSpan.ARG_INTEGER_PART);
							String numerator = span.getArgs().getString(TtsSpan.ARG_NUMERATOR);
							String denominator = span.getArgs().getString(TtsSpan.ARG_DENOMINATOR);

							StringBuilder fraction = new StringBuilder();

							if (StringUtils.isNotEmpty(integerPart))
							{
								fraction.append(integerPart);
								fraction.append("+");
							}

							if (StringUtils.isEmpty(numerator) || StringUtils.isEmpty(denominator))
							{
								continue;
							}

							fraction.append(numerator);
							fraction.append("/");
							fraction.append(denominator);

							if (fraction.length() > 0)
							{
								info.replacement = StringUtils.format(" <say-as interpret-as=\"fraction\">%s</say-as> ", fraction);
								info.flag = true;
							}
						}

						// Spans with no replacement are ignored; when two spans start at the same
						// index, the first one returned by getSpans is kept.
						if (!StringUtils.isEmpty(info.replacement))
						{
							if (!foundSpan.containsKey(info.start))
							{
								foundSpan.put(info.start, info);
							}
						}
					}

					if (foundSpan.size() > 0)
					{
						boolean SSMLFlag = false;
						// Walks the text once. At a recorded start it emits the replacement and
						// jumps past the span's length, so a span starting inside an earlier one
						// is never reached. Other characters are copied as is into the plain text
						// and HTML-escaped into the SSML text.
						for (int i = 0; i < charSequenceText.length();)
						{
							TtsSpanInfo info = foundSpan.get(i);
							if (info != null)
							{
								changedText.append(info.replacement);
								ssmlText.append(info.replacement);
								i += info.length;

								if (info.flag)
								{
									SSMLFlag = true;
								}

								Log2.debug("[TtsSpan][%s] %s >> %s", info.type, info.text, info.replacement);
							}
							else
							{
								changedText.append(charSequenceText.charAt(i));
								ssmlText.append(TextUtils.htmlEncode(String.valueOf(charSequenceText.charAt(i))));
								i++;
							}
						}

						if (SSMLFlag)
						{
							sText = "<speak>" + ssmlText + "</speak>";
						}
						else
						{
							sText = changedText.toString().trim();
						}
					}

					foundSpan.clear();
				}

				ssb.clear();
			}
		}

		// Empty text finishes at once: start then done, with no audio and no error.
		if (StringUtils.isEmpty(sText))
		{
			Log2.debug("[Synthesize] Empty input. Caller[%d-%s]", caller, callerName);
			callback.start(24000, AudioFormat.ENCODING_PCM_16BIT, 1);
			callback.done();
			return;
		}
		else if (Log2.printIfEnabled(0, 2, "[Synthesize] text = %s", sText) == 0 && sText.length() > 0)
		{
			Log2.debug("[Synthesize] text = %s", FileCheck.truncateForLog(sText, PackageCheck.getInstance().logPath));
		}

		SynthesisParams params = new SynthesisParams();
		// A missing stream parameter reads as -1 and is passed on as the name
		// "Engine.DEFAULT_STREAM".
		int streamType = request.getParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM, -1);

		String streamName = streamType == -1 ? "Engine.DEFAULT_STREAM" : Integer.toString(streamType);
		int speed = request.getSpeechRate();
		int pitch = request.getPitch();
		int wavEndSilence = request.getParams().getInt("com.samsung.SMT.SMT_KEY_END_SILENCE", 500);
		// The end silence is clamped to 0..3000, so 5000 becomes 3000 and -20 becomes 0; without
		// the extra parameter it is 500.
		wavEndSilence = wavEndSilence < 0 ? 0 : (wavEndSilence > 3000 ? 3000 : wavEndSilence);

		// narrow the pitch range for voices with feature 4
		if (curVoice.hasFlag(4) && (pitch != 100))
		{
			// Above 100, only an eighth of the excess is kept: 200 becomes 112. Below 100, pitch
			// maps to 75 plus a quarter: 50 becomes 87 and 0 becomes 75, so 0..99 lands in 75..99.
			if (pitch > 100)
			{
				pitch = 100 + (int) ((pitch - 100) * 0.125);
			}
			else if (pitch < 100)
			{
				pitch = 75 + (int) (pitch * 0.25);
			}
		}

		params.speed = speed;
		params.pitch = pitch;
		params.streamType = streamName;
		params.endSilence = wavEndSilence;

		// Voices flagged 3 are refused to callers PackageCheck does not authorize, and this is
		// reported as ERROR_NOT_INSTALLED_YET. The check runs after the text has been processed.
		if (curVoice.hasFlag(3) && !PackageCheck.getInstance().isAuthorized(caller))
		{
			Log2.error("Not authorized caller : %s", callerName);
			callback.start(24000, AudioFormat.ENCODING_PCM_16BIT, 1);
			callback.error(TextToSpeech.ERROR_NOT_INSTALLED_YET);
			return;
		}

		Log2.debug("[Synthesize] %s-%s-%s Speed[%d] Pitch[%d] StreamType[%s] Caller[%d-%s]",
				curVoice.language, curVoice.country, curVoice.getVariant(), params.speed, params.pitch, params.streamType, caller, callerName);

		engineManager = EngineManager.getInstance();
		// When the manager has no engine at this point, the method returns without calling start,
		// done or error on the callback.
		if (engineManager.getEngine() != null)
		{
			engineManager.getEngine().setParams(params);
			engineManager.getEngine().speak(sText, callback);
		}

		Log2.info("[Synthesize] upload done.", 0);
	}
}
