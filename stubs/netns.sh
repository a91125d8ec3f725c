#!/usr/bin/env bash
# Runs a command inside a network namespace whose loopback also carries the plug's access-point
# address 192.168.1.1, the norvimex test screen's device 10.10.10.32, the UDP broadcast address and
# multicast, so that nothing leaves this machine.
# Needs root (ip netns). Usage: stubs/netns.sh mvn -o test
set -euo pipefail
NS=${IVYPLUG_NS:-ivyplug}
if ! ip netns list | grep -qw "$NS"; then
  ip netns add "$NS"
  ip -n "$NS" link set lo up
  ip -n "$NS" addr add 192.168.1.1/32 dev lo
  ip -n "$NS" addr add 10.10.10.32/32 dev lo
  ip -n "$NS" route add 255.255.255.255/32 dev lo
  ip -n "$NS" route add 224.0.0.0/4 dev lo
fi
exec ip netns exec "$NS" "$@"
