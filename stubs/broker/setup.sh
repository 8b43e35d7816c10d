#!/usr/bin/env bash
# Stand-in for the MQTT broker (and the hosts and TLS key of the download stand-ins): prepares a local Mosquitto (Debian's
# package) in target/broker, with TLS on 127.0.0.1:443 and the watchdog's user "mqtt" whose password
# is the one in src/main/assets/mqtt. The JVM reaches it under the names the code fixes through
# target/broker/hosts (-Djdk.net.hosts.file) and trusts its self-made certificate through
# target/broker/trust.p12 (-Djavax.net.ssl.trustStore). Run by Maven before the tests;
# stubs/host/.../Broker.kt starts it. Needs: apt-get install mosquitto openssl.
set -euo pipefail
cd "$(dirname "$0")/../.."
B=$PWD/target/broker
mkdir -p "$B"
printf '127.0.0.1 localhost %s mqtt.broker.example www.dropbox.com\n127.0.0.2 downloads.vendor.example\n127.0.0.3 files.example\n' "$(hostname)" > "$B/hosts"
if [ ! -f "$B/server.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout "$B/key.pem" -out "$B/cert.pem" -subj "/CN=mqtt.broker.example" \
    -addext "subjectAltName=DNS:mqtt.broker.example,DNS:downloads.vendor.example,DNS:files.example" 2>/dev/null
  rm -f "$B/trust.p12"
  keytool -importcert -noprompt -alias broker -file "$B/cert.pem" -keystore "$B/trust.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
  # the same key for the HTTPS download stand-in (stubs/host/.../Downloads.kt)
  openssl pkcs12 -export -in "$B/cert.pem" -inkey "$B/key.pem" -name server -out "$B/server.p12" -passout pass:changeit
fi
rm -f "$B/passwd" && touch "$B/passwd" && chmod 600 "$B/passwd"
mosquitto_passwd -b "$B/passwd" mqtt "$(base64 -d src/main/assets/mqtt)"
cat > "$B/mosquitto.conf" <<CONF
user root
allow_anonymous false
password_file $B/passwd
listener 443 127.0.0.1
certfile $B/cert.pem
keyfile $B/key.pem
CONF
