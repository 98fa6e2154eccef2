// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): ad services are not rebuilt here.
// It never fills: every load fails.
package com.applovin.mediation;

public interface MaxError {
}
