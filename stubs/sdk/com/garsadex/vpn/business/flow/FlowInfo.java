// Stand-in for the vendored VPN and sign-in SDK's flow counts (com.garsadex.vpn.business.flow.FlowInfo),
// which no registry serves: its native side fills it; nothing here reads a member.
package com.garsadex.vpn.business.flow;

public class FlowInfo {
}
