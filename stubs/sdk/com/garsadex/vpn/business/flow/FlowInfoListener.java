// Stand-in for the vendored VPN and sign-in SDK's flow-count listener (com.garsadex.vpn.business.flow.FlowInfoListener), which no
// registry serves.
package com.garsadex.vpn.business.flow;

public interface FlowInfoListener {
    void onFlowInfoChange(FlowInfo flowInfo);
}
