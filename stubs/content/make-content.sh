#!/bin/sh
# Generates the content that stubs/contentserver/ContentServer serves: placeholder files for the
# publisher's download servers, for the sample languages (learning DE, native EN). Audio is one
# short silent mp3 copied under every name, images are one solid shape each.
# Needs lame, ImageMagick (convert) and zip. Run from the project root: sh stubs/content/make-content.sh
set -e
out=stubs/content
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
silence="$tmp/silence.mp3"
head -c 8820 /dev/zero | lame -r -s 44.1 --bitwidth 16 --signed --little-endian -m m -b 32 --cbr \
	--resample 44.1 --silent -t - "$silence" 2>/dev/null
shape() { # shape <file> <draw command>
	convert -size 48x48 xc:white -fill '#3366cc' -draw "$2" -depth 8 -strip "$1"
}
zipdir() { # zipdir <zip file> <folder>: the folder's files at the top level of the zip
	mkdir -p "$(dirname "$1")"
	rm -f "$1"
	(cd "$2" && zip -q -X -9 "$OLDPWD/$1" *)
}

# Lesson audio groups of 200 (the free groups 1, 4 and 7): DE-B0001.mp3 ... DE-B0200.mp3 etc.
for g in 1 4 7; do
	rm -rf "$tmp/g" && mkdir "$tmp/g"
	i=$((200 * (g - 1) + 1))
	while [ $i -le $((200 * g)) ]; do
		cp "$silence" "$(printf '%s/g/DE-B%04d.mp3' "$tmp" $i)"
		i=$((i + 1))
	done
	zipdir "$(printf '%s/downloads.example/50languages/soundzip/DE%02d.zip' $out $g)" "$tmp/g"
done

# Single lesson files for the lessons of src/main/db/data.sql: lessons 1-10 whole (keys 1-20, files
# 1-200) and key 1 of lessons 11-100 (the number screens); file number = 20 * (lesson - 1) + key.
d=$out/www.language-portal.example/gujarat
mkdir -p $d
for i in $(seq 1 200) $(seq 201 20 1981); do
	cp "$silence" "$(printf '%s/DE-B%04d.mp3' $d $i)"
done

# Alphabet: 10 letters; the app puts "alphabet_DE" before every name.
rm -rf "$tmp/a" "$tmp/p" && mkdir "$tmp/a" "$tmp/p"
for i in $(seq 1 10); do
	n=$(printf '%02d' $i)
	cp "$silence" "$tmp/a/$n.mp3"
	shape "$tmp/p/${n}a.png" 'circle 24,24 24,6'
	shape "$tmp/p/${n}b.png" 'rectangle 8,8 40,40'
	shape "$tmp/p/${n}c.png" 'polygon 24,6 42,42 6,42'
done
zipdir $out/files.example/50languages/alphabet/DE/AlphabetDEmp3.zip "$tmp/a"
zipdir $out/files.example/50languages/alphabet/DE/AlphabetDEpng.zip "$tmp/p"

# Vocabulary (src/main/db/data.sql: words 1-20 with images w<id>.jpg, topics 2 and 3 with t<id>.jpg):
# the app adds "vocab_" to the image names and "<CODE>vocab_" to the audio names, which are
# <word id %04d>.mp3 and the topic image name with .mp3 for .jpg.
rm -rf "$tmp/i" "$tmp/v" && mkdir "$tmp/i" "$tmp/v"
for i in $(seq 1 20); do
	shape "$tmp/i/w$i.jpg" 'circle 24,24 24,6'
	cp "$silence" "$(printf '%s/v/%04d.mp3' "$tmp" $i)"
done
for i in 2 3; do
	shape "$tmp/i/t$i.jpg" 'rectangle 8,8 40,40'
	cp "$silence" "$tmp/v/t$i.mp3"
done
zipdir $out/files.example/images.zip "$tmp/i"
zipdir $out/files.example/50languages/vocabulary/DEmp3.zip "$tmp/v"
zipdir $out/files.example/50languages/vocabulary/ENmp3.zip "$tmp/v"

# Anthem of country 1.
mkdir -p $out/www.media-files.example/anthems
cp "$silence" $out/www.media-files.example/anthems/1.mp3

# Did-you-know pages for native EN, pages 1-10.
d=$out/www.publisher.example/50languages/did_you_know
mkdir -p $d
for i in $(seq 1 10); do
	printf '<html><body><p>Did you know? Page %d.</p></body></html>\n' $i > "$(printf '%s/EN%03d.HTM' $d $i)"
done

# Bilingual lessons, native EN / target DE.
rm -rf "$tmp/b" && mkdir "$tmp/b"
for i in 01 02 03; do
	cp "$silence" "$tmp/b/LESSONS_ENDE$i.mp3"
done
zipdir $out/downloads.example/50languages/bilingual/EN-DE.zip "$tmp/b"
