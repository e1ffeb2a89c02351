#!/usr/bin/env bash
# The start command: starts the bank server stand-in and the app under Robolectric at the manifest's launcher
# activity, follows the steps given as arguments, and after each step prints the screen's visible texts and
# writes target/screens/NN-step.png. Steps: tap:<text> | tap:<text>#<n> | tap:id/<name> | press:id/<name> (long press) | drag:<text>><text> | type:<hint or id/name>=<value> | ime |
# scroll:down | scroll:up | scroll:right | scroll:left | back | wait:<seconds> | link:<path>; first, flag:<name>=on|off.   Example: tools/start.sh "tap:Logga in" wait:2
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/screens
printf '%s\n' "$@" > target/screens/steps.txt
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx4g}"
exec mvn -B -ntp -q test -Dtest=DeviceRunner -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsteps.file="$PWD/target/screens/steps.txt" -Dscreens.dir="$PWD/target/screens" ${MVN_ARGS:-}
