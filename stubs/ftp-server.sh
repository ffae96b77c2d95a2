#!/usr/bin/env bash
# Stand-in FTP host for the example program util.Tester: Debian's pyftpdlib, a real FTP server,
# on 127.0.0.1 port 21 for user 'ftpuser' with write permission, serving a fresh folder under
# target/ laid out as Tester expects. Runs the command given as arguments, stops the server
# and exits with that command's status.
#   stubs/ftp-server.sh COMMAND [ARG...]
set -euo pipefail
cd "$(dirname "$0")/.."

if ! /usr/bin/python3 -c 'import pyftpdlib' 2>/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y python3-pyftpdlib
fi

root=target/ftp-root
dir=$root/export/home/ftpuser/escheatment/local
rm -rf "$root"
mkdir -p "$dir/wwww/sub"
echo "example transfer log" > "$dir/WS_FTP.LOG"
echo "a file" > "$dir/wwww/file.txt"
echo "a nested file" > "$dir/wwww/sub/nested.txt"

/usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 21 -w -d "$root" -u ftpuser -P '<password>' \
    > target/ftp-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT

for i in $(seq 50); do
    kill -0 $server 2>/dev/null || { cat target/ftp-server.log; exit 1; }
    (exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null && break
    sleep 0.2
done

set +e
"$@"
