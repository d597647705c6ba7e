#!/usr/bin/env bash
# The chat server of the old generation's chat tests: Debian's Prosody, one of its own per test run,
# with its port, configuration, data and log in the directory given, for the XMPP domain 127.0.0.1
# (the chat host that WccConstant takes from -Dapi.baseUrl). Clients may register in band: the stub
# server creates the device's account that way as it hands the account out.
#   prosody.sh start DIR PORT USER:PASSWORD...   registers the users, starts it, returns once it listens
#   prosody.sh stop DIR
set -eu
cmd=$1 dir=$2
cfg=$dir/prosody.cfg.lua
case $cmd in
start)
  port=$3; shift 3
  mkdir -p "$dir/data" "$dir/certs"
  cat > "$cfg" <<CFG
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
log = { info = "$dir/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { $port }
modules_enabled = { "roster", "saslauth", "disco", "offline", "ping", "register" }
allow_registration = true
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
VirtualHost "127.0.0.1"
CFG
  for u in "$@"; do
    prosodyctl --config "$cfg" register >/dev/null "${u%%:*}" 127.0.0.1 "${u#*:}"
  done
  prosody --config "$cfg" -D
  for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "prosody did not start: $(tail -5 "$dir/prosody.log")" >&2; exit 1 ;;
stop)
  [ -f "$dir/prosody.pid" ] && kill "$(cat "$dir/prosody.pid")" || true ;;
esac
