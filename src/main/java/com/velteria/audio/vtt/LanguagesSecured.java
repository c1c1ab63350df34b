/*
 * Maps between VttLanguage constants and string language codes, delegating both directions to
 * native methods. The constructor gets a handle from native init and stores it in a static field,
 * so every lookup on any instance uses the handle from the most recent construction.
 * getLanguageCode and getVTTLanguageForCode only forward that handle and the caller's argument.
 * The actual mapping happens on the native side.
 */
package com.velteria.audio.vtt;

public class LanguagesSecured {

	/**
	 * Static, so it is shared by all instances and overwritten on each construction. It is null
	 * until the first constructor call.
	 */
	static private Object nativeHandle;
	
	public LanguagesSecured(){
		// Runs native init on every construction. After two instances are created in sequence, the
		// first instance's lookups also use the second handle.
		nativeHandle = nativeinit25();
	}

	/**
	 * Like each native method here, this needs a linked native implementation when called, or the
	 * JVM throws UnsatisfiedLinkError.
	 */
	private native Object nativeinit25();

	/**
	 * The handle argument is a value returned by nativeinit25, and the wrapper below always passes
	 * the stored static one.
	 */
	private native String nativegetLanguageCode(Object hostHandle, VttLanguage language);
	
	/**
	 * Unlike its counterpart, this is public, so callers can pass any handle directly instead of
	 * going through getVTTLanguageForCode.
	 */
	public native VttLanguage nativegetVTTLanguageForCode(Object hostHandle, String code);

	public String getLanguageCode(VttLanguage language) {
		// Returns the native result unchecked, and a null language is forwarded as is.
		return nativegetLanguageCode(nativeHandle, language);
	}

	public VttLanguage getVTTLanguageForCode(String code) {
		// Whatever native code returns is passed straight back, with no Java-side fallback for an
		// unknown code.
		return nativegetVTTLanguageForCode(nativeHandle, code);
	}
	
	/**
	 * Constants are grouped by language, usually as a bare language followed by its region
	 * variants, such as English then English_Australia. Some region variants, such as
	 * Azeri_Cyrillic_Azerbaijan, have no bare entry.
	 */
	public enum VttLanguage {
		/**
		 * Ordinals and the order of values() follow declaration order. Inserting or reordering a
		 * constant shifts every constant after it.
		 */
		Afrikaans
		,Afrikaans_South_Africa
		,Albanian
		,Albanian_Albania
		,Arabic
		,Arabic_Algeria
		,Arabic_Bahrain
		,Arabic_Egypt
		,Arabic_Iraq
		,Arabic_Jordan
		,Arabic_Kuwait
		,Arabic_Lebanon
		,Arabic_Libya
		,Arabic_Morocco
		,Arabic_Oman
		,Arabic_Qatar
		,Arabic_Saudi_Arabia
		,Arabic_Syria
		,Arabic_Tunisia
		,Arabic_U_A_E
		,Arabic_Yemen
		,Armenian
		,Armenian_Armenia
		,Azeri_Cyrillic_Azerbaijan
		,Azeri_Latin
		,Azeri_Latin_Azerbaijan
		,Basque
		,Basque_Spain
		,Belarusian
		,Belarusian_Belarus
		,Bosnian_Bosnia_and_Herzegovina
		,Bulgarian
		,Bulgarian_Bulgaria
		,Catalan
		,Catalan_Spain
		,Chinese
		,Chinese_Hong_Kong
		,Chinese_Macau
		,Chinese_S
		,Chinese_Singapore
		,Chinese_T
		,Croatian
		,Croatian_Bosnia_and_Herzegovina
		,Croatian_Croatia
		,Czech
		,Czech_Czech_Republic
		,Danish
		,Danish_Denmark
		,Divehi
		,Divehi_Maldives
		,Dutch
		,Dutch_Belgium
		,Dutch_Netherlands
		,English
		,English_Australia
		,English_Belize
		,English_Canada
		,English_Caribbean
		,English_Ireland
		,English_Jamaica
		,English_New_Zealand
		,English_Republic_of_the_Philippines
		,English_South_Africa
		,English_Trinidad_and_Tobago
		,English_United_Kingdom
		,English_United_States
		,English_Zimbabwe
		,Esperanto
		,Estonian
		,Estonian_Estonia
		,FYRO_Macedonian
		,FYRO_Macedonian_Former_Yugoslav_Republic_of_Macedonia
		,Faroese
		,Faroese_Faroe_Islands
		,Farsi
		,Farsi_Iran
		,Finnish
		,Finnish_Finland
		,French
		,French_Belgium
		,French_Canada
		,French_France
		,French_Luxembourg
		,French_Principality_of_Monaco
		,French_Switzerland
		,Galician
		,Galician_Spain
		,Georgian
		,Georgian_Georgia
		,German
		,German_Austria
		,German_Germany
		,German_Liechtenstein
		,German_Luxembourg
		,German_Switzerland
		,Greek
		,Greek_Greece
		,Gujarati
		,Gujarati_India
		,Hebrew
		,Hebrew_Israel
		,Hindi
		,Hindi_India
		,Hungarian
		,Hungarian_Hungary
		,Icelandic
		,Icelandic_Iceland
		,Indonesian
		,Indonesian_Indonesia
		,Italian
		,Italian_Italy
		,Italian_Switzerland
		,Japanese
		,Japanese_Japan
		,Kannada
		,Kannada_India
		,Kazakh
		,Kazakh_Kazakhstan
		,Konkani
		,Konkani_India
		,Korean
		,Korean_Korea
		,Kyrgyz
		,Kyrgyz_Kyrgyzstan
		,Latvian
		,Latvian_Latvia
		,Lithuanian
		,Lithuanian_Lithuania
		,Malay
		,Malay_Brunei_Darussalam
		,Malay_Malaysia
		,Maltese
		,Maltese_Malta
		,Maori
		,Maori_New_Zealand
		,Marathi
		,Marathi_India
		,Mongolian
		,Mongolian_Mongolia
		,Northern_Sotho
		,Northern_Sotho_South_Africa
		,Norwegian_Bokm_l //Norwegian (Bokmål)
		,Norwegian_Bokm_l_Norway // Norwegian (Bokmål), Norway
		,Norwegian_Nynorsk_Norway // Norwegian (Nynorsk)
		,Pashto
		,Pashto_Afghanistan
		,Polish
		,Polish_Poland
		,Portuguese
		,Portuguese_Brazil
		,Portuguese_Portugal
		,Punjabi
		,Punjabi_India
		,Quechua
		,Quechua_Bolivia
		,Quechua_Ecuador
		,Quechua_Peru
		,Romanian
		,Romanian_Romania
		,Russian
		,Russian_Russia
		,Sami_Inari_Finland
		,Sami_Lule_Norway
		,Sami_Lule_Sweden
		,Sami_Northern
		,Sami_Northern_Finland
		,Sami_Northern_Norway
		,Sami_Northern_Sweden
		,Sami_Skolt_Finland
		,Sami_Southern_Norway
		,Sami_Southern_Sweden
		,Sanskrit
		,Sanskrit_India
		,Serbian_Cyrillic_Bosnia_and_Herzegovina
		,Serbian_Cyrillic_Serbia_and_Montenegro
		,Serbian_Latin_Bosnia_and_Herzegovina
		,Serbian_Latin_Serbia_and_Montenegro
		,Slovak
		,Slovak_Slovakia
		,Slovenian
		,Slovenian_Slovenia
		,Spanish
		,Spanish_Argentina
		,Spanish_Bolivia
		,Spanish_Castilian
		,Spanish_Chile
		,Spanish_Colombia
		,Spanish_Costa_Rica
		,Spanish_Dominican_Republic
		,Spanish_Ecuador
		,Spanish_El_Salvador
		,Spanish_Guatemala
		,Spanish_Honduras
		,Spanish_Mexico
		,Spanish_Nicaragua
		,Spanish_Panama
		,Spanish_Paraguay
		,Spanish_Peru
		,Spanish_Puerto_Rico
		,Spanish_Spain
		,Spanish_Uruguay
		,Spanish_Venezuela
		,Swahili
		,Swahili_Kenya
		,Swedish
		,Swedish_Finland
		,Swedish_Sweden
		,Syriac
		,Syriac_Syria
		,Tagalog
		,Tagalog_Philippines
		,Tamil
		,Tamil_India
		,Tatar
		,Tatar_Russia
		,Telugu
		,Telugu_India
		,Thai
		,Thai_Thailand
		,Tsonga
		,Tswana
		,Tswana_South_Africa
		,Turkish
		,Turkish_Turkey
		,Ukrainian
		,Ukrainian_Ukraine
		,Urdu
		,Urdu_Islamic_Republic_of_Pakistan
		,Uzbek_Cyrillic_Uzbekistan
		,Uzbek_Latin
		,Uzbek_Latin_Uzbekistan
		,Vietnamese
		,Vietnamese_Viet_Nam
		,Welsh
		,Welsh_United_Kingdom
		,Xhosa
		,Xhosa_South_Africa
		,Zulu
		,Zulu_South_Africa
	}
}
