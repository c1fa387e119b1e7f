#!/bin/sh
# Runs a command beside the stand-ins: the news site and search service (NewsSite.java) on
# 127.0.0.1:$BLE_PROXY_PORT (default 18080), the browser stand-in (ble-browser, log emptied) as the
# handler for http links, and, where no DISPLAY is set, an Xvfb screen of 1920x1080; UHD_DISPLAY is
# always an Xvfb screen of 2560x1440.
cd "$(dirname "$0")/.." || exit 1
stubs=$PWD/stubs
export BLE_PROXY_PORT=${BLE_PROXY_PORT:-18080} PATH=$stubs:$PATH \
    XDG_DATA_HOME=$stubs/xdg XDG_CONFIG_HOME=$stubs/xdg BLE_BROWSER_LOG=${BLE_BROWSER_LOG:-/tmp/ble-browser.log}
export http_proxy=http://127.0.0.1:$BLE_PROXY_PORT
: > "$BLE_BROWSER_LOG"
java "$stubs/NewsSite.java" "$BLE_PROXY_PORT" "$stubs/site" & pids=$!
if [ -z "$DISPLAY" ]; then
    Xvfb :91 -screen 0 1920x1080x24 -nolisten tcp & pids="$pids $!"
    export DISPLAY=:91
fi
Xvfb :92 -screen 0 2560x1440x24 -nolisten tcp & pids="$pids $!"
export UHD_DISPLAY=:92
sleep 3
dbus-run-session -- "$@"
status=$?
kill $pids
exit $status
