#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt into $1/resources.ap_ for Robolectric.
# Each resource that res/ holds, and every id, is pinned to the number that the committed
# R.java gives it (a public.xml made here), so that the packaged resources match that R.
set -e
cd "$(dirname "$0")"
out=$1
res=$out/res
rm -rf "$res"
mkdir -p "$res"
cp -r src/main/res/. "$res"
mkdir -p "$res/values"
# "type name" of each resource that res/ holds
{
	for f in "$res"/*/*; do
		d=$(basename "$(dirname "$f")"); b=$(basename "$f")
		[ "${d%%-*}" = values ] || echo "${d%%-*} ${b%%.*}"
	done
	cat "$res"/values*/*.xml | grep -o '<[a-z-]*\( type="[a-z]*"\)\? name="[^"]*"' |
		sed -e 's/<item type="\([a-z]*\)"/\1/' -e 's/<string-array\|<integer-array/array/' \
			-e 's/^<//' -e 's/ name="\(.*\)"/ \1/' | tr . _
} | sort -u > "$out/res-names"
awk -v names="$out/res-names" '
	BEGIN { while ((getline l < names) > 0) have[l] = 1; print "<resources>" }
	/public static final class/ { t = $5; next }
	/public static final int / {
		split($5, a, /[=;]/)
		if (a[2] !~ /^0x7f/) next
		if (t == "id") print "\t<item type=\"id\" name=\"" a[1] "\"/>"
		if (t == "id" || have[t " " a[1]]) print "\t<public type=\"" t "\" name=\"" a[1] "\" id=\"" a[2] "\"/>"
	}
	END { print "</resources>" }' src/main/java/com/gy/peichebao/ui/R.java > "$res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$res" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
