#!/usr/bin/env bash
# Stand-in for the MQTT broker (and the TLS download hosts): prepares a local Mosquitto (Debian's
# package) in target/broker, with TLS on 127.0.0.1:443 and the watchdog's user "mqtt" whose password
# is the one in src/main/assets/mqtt. The JVM reaches it under the names the code fixes through
# target/broker/hosts (-Djdk.net.hosts.file) and trusts its self-made certificate through
# target/broker/trust.p12 (-Djavax.net.ssl.trustStore). Run by Maven before the tests;
# stubs/host/.../Broker.kt starts it. Needs: apt-get install mosquitto openssl.
set -euo pipefail
cd "$(dirname "$0")/../.."
B=$PWD/target/broker
mkdir -p "$B"
echo "127.0.0.1 localhost $(hostname) mqtt.broker.example files.example downloads.vendor.example www.dropbox.com" > "$B/hosts"
if [ ! -f "$B/trust.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout "$B/key.pem" -out "$B/cert.pem" -subj "/CN=mqtt.broker.example" \
    -addext "subjectAltName=DNS:mqtt.broker.example,DNS:downloads.vendor.example" 2>/dev/null
  keytool -importcert -noprompt -alias broker -file "$B/cert.pem" -keystore "$B/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null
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
