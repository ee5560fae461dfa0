// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the default feature.
package com.amazon.whisperlink.platform.feature;

public class DefaultFeatureImpl implements DefaultFeature {
}
