#!/bin/sh
# Removes what copy-out-testdomains.sh laid out.
cd "$(dirname "$0")" && rm -rf testdomains
