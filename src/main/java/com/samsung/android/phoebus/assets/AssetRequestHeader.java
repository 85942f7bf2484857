/*
 * Assembles the fixed set of twenty string headers that go with an asset request, exposed through
 * the RequestHeader map. A Builder takes the client identity in its constructor and optional
 * overrides through chained setters. build() first fills every unset field from a default constant
 * or a device property, then hands all values to the private constructor, which stores each under
 * its header name. Two static factories return builders already filled with fixed device and
 * client values.
 */
package com.samsung.android.phoebus.assets;

import android.os.Build;
import android.os.SemSystemProperties;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import request.RequestHeader;

/**
 *  Request header info (e.g. dummy header)
 */
public class AssetRequestHeader implements RequestHeader {

    private static final String HEADER_CONTENT_TYPE = "content-type";
    private static final String HEADER_REQUEST_ID = "request-id";
    private static final String HEADER_PACKAGE_NAME = "package-name";
    private static final String HEADER_PACKAGE_SIGNING_KEY = "package-signing-key";
    private static final String HEADER_AUTHORIZATION = "authorization";
    private static final String HEADER_SSP_USER_ID = "ssp-user-id";
    private static final String HEADER_SSP_SERVER_URL = "ssp-server-url";
    private static final String HEADER_LOCALE = "locale";
    private static final String HEADER_USER_TYPE = "user-type";
    private static final String HEADER_DEVICE_MODEL = "device-model";
    private static final String HEADER_DEVICE_OS_TYPE = "device-os-type";
    private static final String HEADER_DEVICE_OS_VERSION = "device-os-version";
    private static final String HEADER_API_LEVEL = "api-level";
    private static final String HEADER_CLIENT_VERSION = "client-version";
    private static final String HEADER_CLIENT_TYPE = "client-type";
    private static final String HEADER_DEVICE_TYPE = "device-type";
    private static final String HEADER_CSC = "csc";
    private static final String HEADER_MCC = "mcc";
    private static final String HEADER_MNC = "mnc";
    private static final String HEADER_CSC_ISO = "csc-iso";

    /**
     * Filled once in the constructor and never reassigned; getMap hands out this same mutable map,
     * so a caller's edits change the header itself.
     */
    private Map<String, String> mMap;

    /**
     * Only Builder.build() calls this, after the builder has filled its defaults, so most
     * arguments are non-null here. The client type, client version, package name, signing key and
     * auth key get no default and may still be null, which HashMap stores as null values.
     */
    private AssetRequestHeader(
            String contentType, String requestId, String authorizationKey,
            String locale, String userType,
            String deviceApiLevel, String deviceModel,
            String deviceOsType, String deviceOsVersion,
            String clientVersion, String clientType,
            String deviceType, String csc, String countryCode,
            String mcc, String mnc,
            String packageName, String packageSigningKey,
            String sspServerUrl, String sspUserId
    ) {

        mMap = new HashMap<>();
        mMap.put(HEADER_CONTENT_TYPE, contentType);
        mMap.put(HEADER_REQUEST_ID, requestId);
        mMap.put(HEADER_PACKAGE_NAME, packageName);
        mMap.put(HEADER_PACKAGE_SIGNING_KEY, packageSigningKey);
        // String concatenation turns a null key into the text "Bearer null" rather than failing.
        mMap.put(HEADER_AUTHORIZATION, "Bearer " + authorizationKey);
        mMap.put(HEADER_SSP_USER_ID, sspUserId);
        mMap.put(HEADER_SSP_SERVER_URL, sspServerUrl);
        mMap.put(HEADER_LOCALE, locale);
        mMap.put(HEADER_USER_TYPE, userType);
        mMap.put(HEADER_DEVICE_MODEL, deviceModel);
        mMap.put(HEADER_DEVICE_OS_TYPE, deviceOsType);
        mMap.put(HEADER_DEVICE_OS_VERSION, deviceOsVersion);
        mMap.put(HEADER_API_LEVEL, deviceApiLevel);
        mMap.put(HEADER_CLIENT_VERSION, clientVersion);
        mMap.put(HEADER_CLIENT_TYPE, clientType);
        mMap.put(HEADER_DEVICE_TYPE, deviceType);
        mMap.put(HEADER_CSC, csc);
        mMap.put(HEADER_CSC_ISO, countryCode);
        mMap.put(HEADER_MCC, mcc);
        mMap.put(HEADER_MNC, mnc);

    }

    /**
     * Every setter stores its value and returns this for chaining; nothing is checked until
     * build(). Passing null to a setter clears the field, so build() falls back to the default for
     * it.
     */
    public static class Builder {

        private String contentType;
        private String requestId;
        private String packageName;
        private String packageSigningKey;
        private String userType;
        private String deviceModelName;
        private String deviceOsType;
        private String deviceOsVersion;
        /**
         * A negative value marks the level as unset; build() then uses Build.VERSION.SDK_INT. Zero
         * or any positive value is kept as given.
         */
        private int apiLevel = -1;
        private String deviceType;
        private String csc;
        private String mcc;
        private String mnc;
        private String countryCode;
        private String sspUrl;
        private String sspUserId;

        /**
         * Kept as a Locale and turned into a BCP 47 tag only in build(), for example Locale.US
         * becomes "en-US".
         */
        private Locale locale;

        private String authKey;
        private String clientType;
        private String clientVersion;


        /**
         * These five values have no default in checkValidation, so they reach the header exactly
         * as passed here or through their setters.
         */
        public Builder(String clientType, String packageName, String clientVersion,
                String packageSigningKey, String authKey) {
            this.authKey = authKey;
            this.clientType = clientType;
            this.clientVersion = clientVersion;
            this.packageSigningKey = packageSigningKey;
            this.packageName = packageName;
        }

        /**
         * The comparison ignores case, so "user" or "USER" gives "USER", while any other build
         * type such as "userdebug" or "eng" gives "QA".
         */
        private static String defaultUserType() {
            return "user".equalsIgnoreCase(Build.TYPE) ? "USER" : "QA";
        }

        /**
         * When the direct getter throws or is missing at runtime (NoSuchMethodError), the same
         * value is read from the raw "ro.csc.sales_code" property instead.
         */
        private static String salesCode() {
            try {
                return SemSystemProperties.getSalesCode();
            } catch (Exception | NoSuchMethodError e) {
                return SemSystemProperties.get("ro.csc.sales_code");
            }
        }

        /**
         * Epoch milliseconds as a decimal string, used as the request id when none was set.
         */
        private static String timestamp() {
            return String.valueOf(System.currentTimeMillis());
        }

        /**
         * Same fallback pattern as salesCode, reading "ro.csc.countryiso_code" when the getter is
         * unavailable.
         */
        private static String countryIso() {
            try {
                return SemSystemProperties.getCountryIso();
            } catch (Exception | NoSuchMethodError e) {
                return SemSystemProperties.get("ro.csc.countryiso_code");
            }
        }

        /**
         * Despite its name this rejects nothing; it only replaces each null optional field with a
         * default. It writes back into the builder's own fields, so a second build() on the same
         * builder reuses the first call's values, such as the same timestamp request id.
         */
        private void checkValidation() {
            // orElseGet defers the supplier, so property reads and the clock run only when the
            // field is still null; orElse, used for the constant defaults, evaluates its argument
            // every time.
            requestId = Optional.ofNullable(requestId).orElseGet(Builder::timestamp);
            userType = Optional.ofNullable(userType).orElseGet(Builder::defaultUserType);
            contentType = Optional.ofNullable(contentType).orElse("application/json");
            deviceOsType = Optional.ofNullable(deviceOsType).orElse("android");

            deviceOsVersion = Optional.ofNullable(deviceOsVersion).orElse(Build.VERSION.RELEASE);
            // With the initial -1, a device at API 33 gets apiLevel 33, which build() then sends
            // as "33".
            apiLevel = apiLevel < 0 ? Build.VERSION.SDK_INT : apiLevel;

            deviceModelName = Optional.ofNullable(deviceModelName).orElse(Build.MODEL);
            deviceType = Optional.ofNullable(deviceType).orElse("mobile");
            csc = Optional.ofNullable(csc).orElseGet(Builder::salesCode);
            // The network codes fall back to the constants "450" and "01" rather than being read
            // from the device.
            mcc = Optional.ofNullable(mcc).orElse("450");
            mnc = Optional.ofNullable(mnc).orElse("01");
            countryCode = Optional.ofNullable(countryCode).orElseGet(Builder::countryIso);
            locale = Optional.ofNullable(locale).orElseGet(Locale::getDefault);
            // Server url and user id default to empty strings, so these two headers are always
            // present, unlike the constructor-supplied fields that may be null.
            sspUrl = Optional.ofNullable(sspUrl).orElse("");
            sspUserId = Optional.ofNullable(sspUserId).orElse("");
        }

        /**
         * checkValidation must run first: without it a null locale would throw on toLanguageTag
         * and a negative api level would be sent as "-1".
         */
        public AssetRequestHeader build() {
            checkValidation();
            // Argument order must match the private constructor's parameter list, since all but
            // apiLevel are Strings and a swap would still compile.
            return new AssetRequestHeader(
                    contentType, requestId, authKey,
                    locale.toLanguageTag(), userType,
                    String.valueOf(apiLevel), deviceModelName,
                    deviceOsType, deviceOsVersion,
                    clientVersion, clientType,
                    deviceType, csc, countryCode,
                    mcc, mnc,
                    packageName, packageSigningKey,
                    sspUrl, sspUserId
            );
        }

        /**
         * Accepts any int; only a negative one is treated as unset when building.
         */
        public Builder setApiLevel(int apiLevel) {
            this.apiLevel = apiLevel;
            return this;
        }

        public Builder setAuthorizationKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder setClientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setCsc(String csc) {
            this.csc = csc;
            return this;
        }

        public Builder setDeviceModelName(String deviceModelName) {
            this.deviceModelName = deviceModelName;
            return this;
        }

        public Builder setDeviceOsType(String deviceOsType) {
            this.deviceOsType = deviceOsType;
            return this;
        }

        public Builder setDeviceOsVersion(String deviceOsVersion) {
            this.deviceOsVersion = deviceOsVersion;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setMcc(String mcc) {
            this.mcc = mcc;
            return this;
        }

        public Builder setMnc(String mnc) {
            this.mnc = mnc;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setPackageSigningKey(String packageSigningKey) {
            this.packageSigningKey = packageSigningKey;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSspUrl(String sspUrl) {
            this.sspUrl = sspUrl;
            return this;
        }

        public Builder setSspUserId(String sspUserId) {
            this.sspUserId = sspUserId;
            return this;
        }

        public Builder setUserType(String userType) {
            this.userType = userType;
            return this;
        }


    }

    /**
     * Create builder with DUMMY bixby component
     */
    @Deprecated
    public static Builder createDummyHeaderBuilder() {
        // Fields not set here, such as request id, locale, user type and device type, still
        // receive their defaults when build() is called on the returned builder.
        return new AssetRequestHeader.Builder(
                "bixby",
                "com.bixby.test",
                "1.0.1-11",
                "bixbytestsigningkey",
                "YOUR_AUTH_KEY"
        )
                .setDeviceModelName("SM-N981U1")
                .setApiLevel(23)
                .setCsc("KOO")
                .setMcc("470")
                .setMnc("82")
                .setCountryCode("KR")
                .setDeviceOsVersion("10");
    }

    /**
     * Unlike the builder above, this one also sets the user type, so defaultUserType is not
     * consulted. The signing key and auth key are passed as literal strings, and the caller can
     * still override any value through the setters before building.
     */
    public static Builder createDummyWakeupHeaderBuilder() {
        return new Builder(
                "bixby.wakeup",
                "com.samsung.android.bixby.wakeup",
                "1.0.1-11",
                "308204a830820390a003020102020900b3998086d056cffa300d06092a864886f70d0101040500308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d301e170d3038303431353232343035305a170d3335303930313232343035305a308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d30820120300d06092a864886f70d01010105000382010d003082010802820101009c780592ac0d5d381cdeaa65ecc8a6006e36480c6d7207b12011be50863aabe2b55d009adf7146d6f2202280c7cd4d7bdb26243b8a806c26b34b137523a49268224904dc01493e7c0acf1a05c874f69b037b60309d9074d24280e16bad2a8734361951eaf72a482d09b204b1875e12ac98c1aa773d6800b9eafde56d58bed8e8da16f9a360099c37a834a6dfedb7b6b44a049e07a269fccf2c5496f2cf36d64df90a3b8d8f34a3baab4cf53371ab27719b3ba58754ad0c53fc14e1db45d51e234fbbe93c9ba4edf9ce54261350ec535607bf69a2ff4aa07db5f7ea200d09a6c1b49e21402f89ed1190893aab5a9180f152e82f85a45753cf5fc19071c5eec827020103a381fc3081f9301d0603551d0e041604144fe4a0b3dd9cba29f71d7287c4e7c38f2086c2993081c90603551d230481c13081be80144fe4a0b3dd9cba29f71d7287c4e7c38f2086c299a1819aa48197308194310b3009060355040613025553311330110603550408130a43616c69666f726e6961311630140603550407130d4d6f756e7461696e20566965773110300e060355040a1307416e64726f69643110300e060355040b1307416e64726f69643110300e06035504031307416e64726f69643122302006092a864886f70d0109011613616e64726f696440616e64726f69642e636f6d820900b3998086d056cffa300c0603551d13040530030101ff300d06092a864886f70d01010405000382010100572551b8d93a1f73de0f6d469f86dad6701400293c88a0cd7cd778b73dafcc197fab76e6212e56c1c761cfc42fd733de52c50ae08814cefc0a3b5a1a4346054d829f1d82b42b2048bf88b5d14929ef85f60edd12d72d55657e22e3e85d04c831d613d19938bb8982247fa321256ba12d1d6a8f92ea1db1c373317ba0c037f0d1aff645aef224979fba6e7a14bc025c71b98138cef3ddfc059617cf24845cf7b40d6382f7275ed738495ab6e5931b9421765c491b72fb68e080dbdb58c2029d347c8b328ce43ef6a8b15533edfbe989bd6a48dd4b202eda94c6ab8dd5b8399203daae2ed446232e4fe9bd961394c6300e5138e3cfd285e6e4e483538cb8b1b357",
                "YOUR_AUTH_KEY"
        )
                .setDeviceModelName("SM-S918N")
                .setApiLevel(33)
                .setUserType("commercial")
                .setCsc("KOO")
                .setMcc("470")
                .setMnc("82")
                .setCountryCode("KR")
                .setDeviceOsVersion("t os");
    }

    /**
     * Returns the live map built in the constructor, not a copy.
     */
    @Override
    public Map<String, String> getMap() {
        return mMap;
    }

    @Override
    public String toString() {

        // On builds whose type is not "user", the full map, including the authorization value, is
        // printed; on "user" builds only the class name is returned.
        if (!"user".equalsIgnoreCase(Build.TYPE)) {
            return "AssetRequestHeader{" +
                    mMap +
                    '}';
        }
        return "AssetRequestHeader";
    }
}
