package adconfig;

import android.os.Bundle;

/** What AdRequestFactory puts in every request: the request agent and the AdMob extras. */
public interface AdRequestConfig {
    String getRequestAgent();

    Bundle getExtras();
}
