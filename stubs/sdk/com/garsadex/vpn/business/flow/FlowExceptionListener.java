// Stand-in for the vendored VPN and sign-in SDK's flow error listener (com.garsadex.vpn.business.flow.FlowExceptionListener), which no
// registry serves.
package com.garsadex.vpn.business.flow;

public interface FlowExceptionListener {
    void onFlowException();
}
