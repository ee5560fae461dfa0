// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): what a discovery filter selects on, with its string form.
package com.amazon.whisperplay.discovery;

public enum FilterAttribute {
    SERVICE_ID("serviceId"), ONE_SHOT("oneShot");

    private final String name;

    FilterAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toValue(Iterable values) {
        StringBuilder out = new StringBuilder();
        for (Object value : values) {
            out.append(out.length() == 0 ? "" : ",").append(value);
        }
        return out.toString();
    }
}
