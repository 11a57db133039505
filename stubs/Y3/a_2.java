// Stand-in for React Native (react-android is not served here and its JavaScript engine is native):
// the default activity delegate, with the Fabric flag.
package Y3;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class a_2 extends ReactActivityDelegate {
    private final boolean fabricEnabled;

    public a_2(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
        this.fabricEnabled = fabricEnabled;
    }
}
